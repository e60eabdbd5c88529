package com.weldano.tad;

import com.weldano.tad.sdk.config.AdConfigManager;

class DialogLoadThread extends Thread {
    final AdController renderManager;
    private final int dialogType;

    DialogLoadThread(AdController renderManager, int dialogType) {
        this.renderManager = renderManager;
        this.dialogType = dialogType;
    }

    @Override
    public void run() {
        this.renderManager.sdkInfo = AdConfigManager.getInstance()
                .getSdkInfo(this.renderManager.context);

        this.renderManager.handler.obtainMessage(3, this.dialogType, 0).sendToTarget();
    }
}
