/*
 * When the privacy view finishes initialising, starts a request on the activity and queues the
 * task that makes the worker load and apply the terms result.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.WorkTask;
import com.weldano.tad.sdk.CompletionListener;

class PrivacyViewInitListener implements CompletionListener {
    final PrivacyDialogActivity activity;

    PrivacyViewInitListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.beginRequest();
        activity.sendTask(WorkTask.InitializeBannerContextProperties);
    }
}
