/*
 * Error-dialog button listener for the URL task. Any button dismisses the dialog first, then calls
 * the player's finish, which closes the host activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

/**
 * The error dialog's button closes the player.
 */
class VideoUrlErrorDialogListener implements DialogInterface.OnClickListener {
    final VideoUrlTask task;

    VideoUrlErrorDialogListener(VideoUrlTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.finish();
    }
}
