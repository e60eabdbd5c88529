/*
 * Completion listener for the id task; when playback ends, it calls the player's finish through
 * that task, which closes the host activity.
 */
package com.weldano.tad.sdk.activity;

import android.media.MediaPlayer;

/**
 * The player closes when the video ends.
 */
class VideoIdCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoIdUriTask task;

    VideoIdCompletionListener(VideoIdUriTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        task.activity.finish();
    }
}
