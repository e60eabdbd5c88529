/*
 * Handles UI events for the privacy dialog activity on the looper of the thread that creates it.
 * Events are posted by the listeners and the worker thread, with the event's ordinal as msg.what.
 * Each message either shows the prepared privacy dialog or finishes the activity.
 */
package com.weldano.tad.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.UiEvent;

class PrivacyDialogHandler extends Handler {
    final PrivacyDialogActivity activity;

    PrivacyDialogHandler(PrivacyDialogActivity activity) {
        super();
        this.activity = activity;
    }

    private void showPrivacyDialog() {
        activity.prepareDialog();
        if (activity.privacyView.show(activity.context)) {
            // dialogState changes only when show reports success; if it fails, the state keeps its
            // previous value.
            activity.dialogState = PrivacyDialogState.DialogShowed;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        UiEvent event = UiEvent.fromCode(msg.what);
        Logger.info("$Handler:" + event);

        switch (event) {
            case ShowPrivacyDialog: {
                showPrivacyDialog();
            }
            break;

            // Close and every other event code both end up here and finish the activity.
            case Close:
            default: {
                activity.finish();
            }
        }
    }
}
