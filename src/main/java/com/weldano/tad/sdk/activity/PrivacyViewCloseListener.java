package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.UiEvent;
import com.weldano.tad.sdk.view.DialogCallback;

class PrivacyViewCloseListener implements DialogCallback {
    final PrivacyDialogActivity activity;

    PrivacyViewCloseListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Closing the view takes the same Close path as cancelling the dialog.
        activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
    }
}
