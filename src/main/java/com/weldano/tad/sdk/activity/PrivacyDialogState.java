package com.weldano.tad.sdk.activity;

/**
 * Whether the privacy dialog has been shown.
 */
public enum PrivacyDialogState {
    /**
     * The name becomes the result intent's action, so renaming changes what callers read.
     */
    DialogNotShowed, DialogShowed
}
