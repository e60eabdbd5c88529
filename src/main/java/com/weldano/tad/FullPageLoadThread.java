/*
 * Refreshes controller.sdkInfo from AdConfigManager on a background thread, then posts message 4
 * carrying the banner id, so AdMessageHandler shows the full-page banner only after the config is
 * in place.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.config.AdConfigManager;

class FullPageLoadThread extends Thread {
    final AdController controller;
    private final int bannerId;

    FullPageLoadThread(AdController controller, int bannerId) {
        this.controller = controller;
        this.bannerId = bannerId;
    }

    @Override
    public void run() {
        this.controller.sdkInfo = AdConfigManager.getInstance()
                .getSdkInfo(this.controller.context);

        // the handler reads the banner id from arg1
        this.controller.handler.obtainMessage(4, this.bannerId, 0).sendToTarget();
    }
}
