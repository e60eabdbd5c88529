package com.weldano.tad.sdk.view.webview;

/**
 * Commands a page sends through the bridge; the ordinal is the message code.
 */
public enum BridgeCommand {
    /**
     * The ordinal is the code pages send, so inserting or reordering constants changes what
     * existing pages ask for.
     */
    SetDelayAccelerometerSensor, SetDelayOrientationSensor, SetDelayMagneticSensor, SetDelayGpsSensor,
    SetTypeAccelerometerSensor, SetTypeOrientationSensor, SetTypeMagneticSensor, SetTypeGpsSensor,
    TurnOnAccelerometerSensor, TurnOnOrientationSensor, TurnOnMagneticSensor, TurnOnGpsSensor,
    CloseMe, OpenFullBrowser
}
