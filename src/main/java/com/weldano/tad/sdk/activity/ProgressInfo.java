package com.weldano.tad.sdk.activity;

/**
 * One progress step of a video task, shown by the player.
 */
class ProgressInfo {
    final AdVideoPlayerActivity activity;
    final String message;

    /**
     * A null or empty message hides the progress line when shown.
     */
    ProgressInfo(AdVideoPlayerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
}
