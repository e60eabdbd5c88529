/*
 * Runs the commands a page sends through the bridge and pushes sensor readings back into the page
 * as JavaScript calls. Each ajs method does one of three things: it stores a delay or rate for
 * later, it configures the orientation sensor or location tracker (each created on first use), or
 * it starts delivery. Accelerometer and magnetic rates take effect only when the matching enable
 * call registers the sensor. Readings arrive through the SensorDataListener and
 * SensorEventListener callbacks and leave through callPage. stop releases every listener and runs
 * before the activity finishes.
 */
package com.weldano.tad.sdk.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.text.TextUtils;

import com.weldano.tad.sdk.view.webview.sensor.LocationTracker;
import com.weldano.tad.sdk.view.webview.sensor.OrientationSensor;

/**
 * 브릿지 명령을 수행하고 센서 정보를 페이지의 스크립트로 전달합니다.
 */
class BridgeInterface implements SensorDataListener, SensorEventListener {

    final AdJavaScriptBridgeWebView webView;

    private final Activity activity;

    private final SensorManager sensorManager;

    private LocationTracker locationTracker;

    private OrientationSensor orientationSensor;

    /** 가속도, 자기장 센서의 수집 간격(ms)과 등록 속도 */
    private int accelerometerDelay, magneticDelay;
    /**
     * Rates go to SensorManager.registerListener as the sampling rate. The delays are applied
     * separately in onSensorChanged, which drops events that come too soon.
     */
    private int accelerometerRate = SensorManager.SENSOR_DELAY_NORMAL, magneticRate = SensorManager.SENSOR_DELAY_NORMAL;

    /** 센서별 마지막 전달 시간 */
    private long lastAccelerometerTime, lastMagneticTime;

    BridgeInterface(AdJavaScriptBridgeWebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Created on first use, so a page that never asks for location creates no tracker; stop checks
     * for null for the same reason.
     */
    private LocationTracker locationTracker() {
        if (locationTracker == null) {
            locationTracker = new LocationTracker(activity, this, false);
        }
        return locationTracker;
    }

    private OrientationSensor orientationSensor() {
        if (orientationSensor == null) {
            orientationSensor = new OrientationSensor(sensorManager, this);
        }
        return orientationSensor;
    }

    /**
     * The web view evaluates each call as a javascript: URL, so script must be a complete
     * expression.
     */
    private void callPage(String script) {
        webView.loadUrl("javascript:" + script);
    }

    /**
     * On a device without this sensor type, nothing is registered and no error is raised.
     */
    private void register(int type, int rate) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, rate);
        }
    }

    /**
     * Only stored; onSensorChanged compares it with the time since the last forwarded
     * accelerometer event, and zero lets every event through.
     */
    void ajsSetAccelerometerSensorDelay(int delay) {
        accelerometerDelay = delay;
    }

    void ajsSetOrientationSensorDelay(int delay) {
        orientationSensor().setMinInterval(delay);
    }

    void ajsSetMagneticSensorDelay(int delay) {
        magneticDelay = delay;
    }

    void ajsSetGpsLocationSensorDelay(int delay) {
        locationTracker().setMinTime(delay);
    }

    /**
     * Read only when ajsEnableNotifyAccelerometer registers, so the type must be set before
     * enabling.
     */
    void ajsSetAccelerometerSensorType(int rate) {
        accelerometerRate = rate;
    }

    void ajsSetOrientationSensorType(int mode) {
        orientationSensor().setMode(mode);
    }

    void ajsSetMagneticSensorType(int rate) {
        magneticRate = rate;
    }

    void ajsSetGpsLocationSensorType(int flags) {
        locationTracker().setInfoFlags(flags);
    }

    void ajsEnableNotifyAccelerometer() {
        register(Sensor.TYPE_ACCELEROMETER, accelerometerRate);
    }

    void ajsEnableNotifyOrientation() {
        orientationSensor().start();
    }

    void ajsEnableNotifyMagnetic() {
        register(Sensor.TYPE_MAGNETIC_FIELD, magneticRate);
    }

    void ajsEnableNotifyGpsLocation() {
        locationTracker().start();
    }

    /**
     * Sensors and location updates are released before the activity finishes.
     */
    void ajsSelfPopupClose() {
        stop();
        activity.finish();
    }

    /**
     * An empty url opens the page being shown.
     */
    void ajsOpenFullBrowser(String url) {
        // TextUtils.isEmpty also treats null as empty, so a missing url falls back to the web
        // view's current URL.
        String target = TextUtils.isEmpty(url) ? webView.getUrl() : url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The browser is started before the popup closes itself.
        activity.startActivity(intent);
        ajsSelfPopupClose();
    }

    void stop() {
        if (locationTracker != null) {
            locationTracker.stop();
        }
        if (orientationSensor != null) {
            orientationSensor.stop();
        }
        // One call removes this listener from every sensor, so accelerometer and magnetic
        // registrations both end here.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onLocationUpdate(String message) {
        // Single quotes are escaped because the message is placed inside a single-quoted script
        // string; for example it's becomes it\'s.
        callPage("onLocationUpdate('" + message.replace("'", "\\'") + "')");
    }

    @Override
    public void onOrientationChanged(int orientation) {
        callPage("onOrientationChanged(" + orientation + ")");
    }

    @Override
    public void onSensorValues(float x, float y, float z) {
        // Floats use Java's default string form, so 9.81, 0.0 and -1.5 give
        // onSensorValues(9.81,0.0,-1.5).
        callPage("onSensorValues(" + x + "," + y + "," + z + ")");
    }

    /**
     * Accelerometer and magnetic values go to the page at most once per their delay.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Example: with accelerometerDelay 200 and the last forward at 1000, an event at 1150 is
        // dropped; one at 1200 is forwarded and becomes the new last time.
        long now = System.currentTimeMillis();
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (now - lastAccelerometerTime < accelerometerDelay) {
                return;
            }
            lastAccelerometerTime = now;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (now - lastMagneticTime < magneticDelay) {
                return;
            }
            lastMagneticTime = now;
        } else {
            // Other sensor types are ignored, and only the first three values reach the page.
            return;
        }
        onSensorValues(event.values[0], event.values[1], event.values[2]);
    }

    /**
     * Accuracy changes are not passed to the page.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
