/*
 * Resolves a playback Uri for a video id in the background and starts it in the activity's
 * VideoView on the UI thread. Background work builds the request URL from the server base URL and
 * publishes progress messages, which onProgressUpdate forwards to the activity. onPostExecute sets
 * up the completion listener, media controller and prepared listener, then starts playback. The
 * many isCancelled checks stop the setup as soon as the task is cancelled. Any failure during
 * setup, including a null Uri, is logged and shown in a non-cancellable error dialog.
 */
package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.MediaController;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ServerConfig;

class VideoIdUriTask extends AsyncTask<VideoSource, ProgressInfo, Uri> {

    final AdVideoPlayerActivity activity;
    /**
     * Checked before the error dialog is shown.
     */
    private boolean errorReported = false;

    VideoIdUriTask(AdVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The only button is the platform OK text, and its listener receives this task.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.errorTitle);
        builder.setCancelable(false);
        builder.setMessage(activity.errorMessage);

        String closeButtonMessage = activity.context.getResources().getString(android.R.string.ok);
        builder.setPositiveButton(closeButtonMessage, new VideoIdErrorDialogListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected Uri doInBackground(VideoSource... params) {
        // The url stays null if the task is already cancelled or getVideoId fails, which leads to
        // a null Uri.
        Uri uri = null;
        String url = null;

        if (!isCancelled()) {
            try {
                publishProgress(new ProgressInfo(activity, activity.progressStart));
                if (isCancelled()) return null;

                String vid = params[0].getVideoId();
                // With a video id of abc, the URL becomes the configured base followed by
                // &video_id=abc.
                url = ServerConfig.videoIdUrl;
                url += ("&video_id=" + vid);

                if (isCancelled()) return null;
                publishProgress(new ProgressInfo(activity, activity.progressRemoteReady));
            } catch (Exception e) {
                Logger.error("!E0109:Error occurred while retrieving information from YouTube.", e);
            }
        }

        // An empty or null url gives a null Uri instead of parsing.
        if (!TextUtils.isEmpty(url))
            uri = Uri.parse(url);

        return uri;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);

        try {
            if (!isCancelled()) {
                // Throwing here sends a missing Uri to the same catch block, so the user sees the
                // error dialog.
                if (uri == null) throw new RuntimeException("Invalid NULL Url.");
                activity.videoView.setVideoURI(uri);

                if (!isCancelled()) {
                    activity.videoView.setOnCompletionListener(new VideoIdCompletionListener(this));
                    if (!isCancelled()) {
                        activity.mediaController = new MediaController(activity.context);
                        activity
                                .videoView
                                .setMediaController(activity.mediaController);
                        // A timeout of 0 keeps the controller visible until it is hidden
                        // explicitly.
                        activity.mediaController.show(0);

                        activity
                                .videoView
                                .setKeepScreenOn(true);
                        activity
                                .videoView
                                .setOnPreparedListener(new VideoIdPreparedListener(this));
                        if (!isCancelled()) {
                            activity.videoView.requestFocus();
                            activity.videoView.start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("!E0110:Error playing video!", e);
            if (!errorReported) showErrorDialog();
        }
    }

    protected void onProgressUpdate(ProgressInfo... progress) {
        super.onProgressUpdate(progress);
        // Only the first progress entry is shown; callers publish one at a time.
        activity.updateProgress(progress[0].message);
    }
}
