package com.weldano.tad;

import com.weldano.tad.sdk.config.AdConfigManager;

class FullPageLoadThread extends Thread {
    final AdController renderManager;
    private final int bannerId;

    FullPageLoadThread(AdController renderManager, int bannerId) {
        this.renderManager = renderManager;
        this.bannerId = bannerId;
    }

    @Override
    public void run() {
        this.renderManager.sdkInfo = AdConfigManager.getInstance()
                .getSdkInfo(this.renderManager.context);

        // the handler reads the banner id from arg1
        this.renderManager.handler.obtainMessage(4, this.bannerId, 0).sendToTarget();
    }
}
