/*
 * A thread that only posts InitializeProperties to the handler, which then queues property
 * initialization for the worker thread.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.UiEvent;

class FullPageInitThread extends Thread {

    final FullPageActivity activity;

    FullPageInitThread(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.obtainMessage(UiEvent.InitializeProperties.ordinal()).sendToTarget();
    }

}
