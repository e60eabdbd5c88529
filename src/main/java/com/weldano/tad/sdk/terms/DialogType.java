/*
 * Chooses the colors and the back-key handling used in AlertController.
 */
package com.weldano.tad.sdk.terms;

public enum DialogType {

    TermsAggreement, Alert
}
