/*
 * Fetches the SDK config into controller.sdkInfo on its own thread, then posts message 3 with the
 * dialog type as arg1 so that AdMessageHandler shows the dialog on the handler's thread.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.config.AdConfigManager;

class DialogLoadThread extends Thread {
    final AdController controller;
    private final int dialogType;

    DialogLoadThread(AdController controller, int dialogType) {
        this.controller = controller;
        this.dialogType = dialogType;
    }

    @Override
    public void run() {
        this.controller.sdkInfo = AdConfigManager.getInstance()
                .getSdkInfo(this.controller.context);

        this.controller.handler.obtainMessage(3, this.dialogType, 0).sendToTarget();
    }
}
