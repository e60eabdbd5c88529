/*
 * Turns a cancel of the privacy dialog into a Close event on the activity's handler, which then
 * finishes the activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

import com.weldano.tad.sdk.UiEvent;

class PrivacyCancelListener implements DialogInterface.OnCancelListener {
    final PrivacyDialogActivity activity;

    PrivacyCancelListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
    }
}
