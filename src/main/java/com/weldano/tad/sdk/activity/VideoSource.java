package com.weldano.tad.sdk.activity;

/**
 * A video known by its id.
 */
class VideoSource {
    private final String videoId;

    /**
     * Holds the string of a scheme-less URI, which the id task resolves.
     */
    VideoSource(String videoId) {
        this.videoId = videoId;
    }

    String getVideoId() {
        return videoId;
    }
}
