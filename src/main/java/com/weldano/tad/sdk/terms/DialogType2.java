package com.weldano.tad.sdk.terms;

public enum DialogType2 {

    TermsAggreement, Alert
}
