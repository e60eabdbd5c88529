package com.weldano.tad.sdk.activity;

/**
 * How a full-page banner ended; the name is the action of the result intent.
 */
public enum ResultState {
    /**
     * Renaming a constant changes the result action the caller receives.
     */
    BannerNotShowed, BannerShowed
}
