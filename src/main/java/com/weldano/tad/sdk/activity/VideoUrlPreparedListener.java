package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

/**
 * The progress line goes once the video is ready.
 */
class VideoUrlPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoUrlTask task;

    VideoUrlPreparedListener(VideoUrlTask task) {
        this.task = task;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Null hides the line, since updateProgress treats null like an empty message.
        task.activity.updateProgress(null);
    }
}
