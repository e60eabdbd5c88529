/*
 * Posts a Close event to the activity's handler when the privacy view reports completion, so the
 * activity finishes on the handler's thread.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.UiEvent;
import com.weldano.tad.sdk.CompletionListener;

class PrivacyViewCloseListener implements CompletionListener {
    final PrivacyDialogActivity activity;

    PrivacyViewCloseListener(PrivacyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
    }
}
