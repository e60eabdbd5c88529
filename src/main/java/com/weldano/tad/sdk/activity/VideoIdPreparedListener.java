package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

/**
 * The progress line goes once the video is ready.
 */
class VideoIdPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoIdUriTask task;

    VideoIdPreparedListener(VideoIdUriTask task) {
        this.task = task;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Null hides the line, since updateProgress treats null like an empty message.
        task.activity.updateProgress(null);
    }
}
