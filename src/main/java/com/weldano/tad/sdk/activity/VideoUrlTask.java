/*
 * Turns a given video address into a Uri in the background and starts it in the activity's
 * VideoView on the UI thread. Addresses starting with http count as remote and any other address
 * as local, which chooses the progress messages the activity shows. onPostExecute then attaches
 * the completion listener, media controller and prepared listener, and starts playback. It stops
 * early whenever the task is cancelled. A failure during setup, such as a null Uri, is logged and
 * reported in a non-cancellable error dialog.
 */
package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.MediaController;

import com.weldano.tad.sdk.Logger;

class VideoUrlTask extends AsyncTask<String, ProgressInfo, Uri> {

    final AdVideoPlayerActivity activity;
    /**
     * Checked before the error dialog is shown.
     */
    private boolean errorReported = false;

    VideoUrlTask(AdVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, only by its OK button, whose
     * listener receives this task.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.errorTitle);
        builder.setCancelable(false);
        builder.setMessage(activity.errorMessage);

        String closeButtonMessage = activity.context.getResources().getString(android.R.string.ok);
        builder.setPositiveButton(closeButtonMessage, new VideoUrlErrorDialogListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected Uri doInBackground(String... params) {
        Uri uri = null;
        String url = null;

        if (!isCancelled()) {
            try {
                // A null address throws on startsWith below; the exception is logged, and the null
                // url then produces a null Uri.
                url = params[0];

                // https addresses also match this prefix; a path such as /sdcard/ad.mp4 takes the
                // local branch.
                if(url.startsWith("http")) {
                    publishProgress(new ProgressInfo(activity, activity.progressRemoteStart));
                } else {
                    publishProgress(new ProgressInfo(activity, activity.progressLocalStart));
                }

                // Cancelling between the two progress steps returns null and skips the ready
                // message.
                if (isCancelled()) return null;

                if(url.startsWith("http")) {
                    publishProgress(new ProgressInfo(activity, activity.progressRemoteReady));
                } else {
                    publishProgress(new ProgressInfo(activity, activity.progressLocalReady));
                }
            } catch (Exception e) {
                Logger.error("!E0106:Error occurred while retrieving information from YouTube.", e);
            }
        }

        // An empty address passes the prefix checks as local but yields a null Uri here, which
        // ends in the error dialog.
        if (!TextUtils.isEmpty(url))
            uri = Uri.parse(url);

        return uri;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);

        try {
            if (!isCancelled()) {
                // A null Uri becomes an exception so it goes through the same logging and dialog
                // path as other setup failures.
                if (uri == null) throw new RuntimeException("Invalid NULL Url.");
                activity.videoView.setVideoURI(uri);

                if (!isCancelled()) {
                    activity.videoView.setOnCompletionListener(new VideoUrlCompletionListener(this));
                    if (!isCancelled()) {
                        activity.mediaController = new MediaController(activity.context);
                        activity
                                .videoView
                                .setMediaController(activity.mediaController);

                        activity
                                .videoView
                                .setKeepScreenOn(true);
                        activity
                                .videoView
                                .setOnPreparedListener(new VideoUrlPreparedListener(this));
                        // Focus and start come last, after all listeners and the controller are
                        // attached, so none of them miss playback events.
                        if (!isCancelled()) {
                            activity.videoView.requestFocus();
                            activity.videoView.start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("!E0108:Error playing video!", e);
            if (!errorReported) showErrorDialog();
        }
    }

    protected void onProgressUpdate(ProgressInfo... progress) {
        super.onProgressUpdate(progress);
        // The activity shows the message of the first progress entry only.
        activity.updateProgress(progress[0].message);
    }
}
