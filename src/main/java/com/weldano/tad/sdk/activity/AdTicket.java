package com.weldano.tad.sdk.activity;

/**
 * Kinds of popup the SDK's host activities show; the ordinal travels as the PopupType extra.
 */
public enum AdTicket {
    WebPopup, FullPageBanner, PrivacyPolicyDialog;

    public static AdTicket fromValue(int value) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to 2; reordering constants changes every
        // sent value.
        return values()[value];
    }
}
