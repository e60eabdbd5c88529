package com.weldano.tad;

import android.widget.RelativeLayout;

import com.weldano.tad.sdk.config.AdConfigManager;

class LayoutLoadThread extends Thread {
    final AdController renderManager;
    private final RelativeLayout layout;

    LayoutLoadThread(AdController renderManager, RelativeLayout layout) {
        this.renderManager = renderManager;
        this.layout = layout;
    }

    @Override
    public void run() {
        this.renderManager.sdkInfo = AdConfigManager.getInstance()
                .getSdkInfo(this.layout.getContext());

        this.renderManager.handler.obtainMessage(2, this.layout).sendToTarget();
    }
}
