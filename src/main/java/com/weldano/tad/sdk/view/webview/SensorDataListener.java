/*
 * Receives sensor readings to forward, with one callback for each kind of reading.
 */
package com.weldano.tad.sdk.view.webview;

/**
 * 센서 정보를 전달받습니다.
 */
public interface SensorDataListener {
    public void onLocationUpdate(String message);

    public void onOrientationChanged(int orientation);

    public void onSensorValues(float x, float y, float z);
}
