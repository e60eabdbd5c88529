/*
 * Shows a cancelable progress dialog over the host activity, creating it only once, and routes a
 * cancel to the activity's cancelListener.
 */
package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

class ProgressDialogRunnable implements Runnable {

    final FullPageActivity activity;

    ProgressDialogRunnable(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The null check keeps repeated runs from stacking dialogs, because the field is set
        // before show.
        if (activity.progressDialog == null) {

            activity.progressDialog = new Dialog(activity.hostActivity);

            activity.progressDialog.setOwnerActivity(activity.hostActivity);
            activity.progressDialog.setContentView(new ProgressBar(activity.hostActivity));
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.setOnCancelListener(activity.cancelListener);
            // Color 0 has zero alpha, so the window background is fully transparent and only the
            // spinner appears.
            activity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.progressDialog.show();

        }
    }
}
