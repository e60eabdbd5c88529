/*
 * Reads the SDK config with the layout's own context on a background thread, stores it in
 * controller.sdkInfo, and posts message 2 with the layout as obj so AdMessageHandler loads and
 * renders the banner there.
 */
package com.weldano.tad;

import android.widget.RelativeLayout;

import com.weldano.tad.sdk.config.AdConfigManager;

class LayoutLoadThread extends Thread {
    final AdController controller;
    private final RelativeLayout layout;

    LayoutLoadThread(AdController controller, RelativeLayout layout) {
        this.controller = controller;
        this.layout = layout;
    }

    @Override
    public void run() {
        this.controller.sdkInfo = AdConfigManager.getInstance()
                .getSdkInfo(this.layout.getContext());

        this.controller.handler.obtainMessage(2, this.layout).sendToTarget();
    }
}
