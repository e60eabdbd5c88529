package com.weldano.tad.sdk.view.webview.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldano.tad.sdk.view.webview.SensorDataListener;

import java.util.List;

/**
 * 방향센서 정보로 부터 기울기 방향정보를 전달합니다
 * 
 * <p>
 * {@link Sensor#TYPE_ORIENTATION} 타입의 센서를 사용하며,<br />
 * 필터 모드에서는 values[1], values[2]가 ±20 ~ ±70도 사이일 때의 방향을 플래그로 만들어<br />
 * 값이 바뀔 때만 통지하고, 원시값 모드에서는 세 축의 값을 그대로 전달합니다.
 * </p>
 */
public class OrientationSensor implements SensorEventListener {

    /** Working modes */
    private final int modeFiltered = 0, modeRaw = 1, modeIdle = 2;

    /** 센서 매니저 필드 */
    private SensorManager sensorManager;

    /** 센서 목록 */
    private List sensors;

    /** 센서 필드 */
    private Sensor sensor = null;

    /** 등록 유무 */
    private Boolean registered = false;

    /** 동작 모드값 */
    private int mode = modeFiltered;

    /** 업데이트 시간 */
    private int minInterval = 100;

    /** 이전 업데이트 시간 */
    private long lastEventTime = -1;

    /** 현재 업데이트 시간 */
    private long currentTime = -1;

    /** X축 값 */
    private float axisX;

    /** Y축 값 */
    private float axisY;

    /** Z축 값 */
    private float axisZ;

    /** 이벤트를 전달할 리스너 */
    private SensorDataListener listener;

    /** 이전 방향 정보 */
    private int lastForce;

    /**
     * 센서를 초기화합니다.
     * 
     * @param manager
     *        센서 매니저
     * @param listener
     *        이벤트 전달기
     */
    public OrientationSensor(SensorManager manager, SensorDataListener listener) {
        sensorManager = manager;
        // Only the first TYPE_ORIENTATION sensor is used. With none, sensor stays null and start()
        // returns false.
        sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        this.listener = listener;
        if (sensors.size() > 0)
            sensor = (Sensor) sensors.get(0);
    }

    /**
     * 현재 모드값을 반환합니다.
     * 
     * @return 모드값
     */
    public int getMode() {
        return mode;
    }

    /**
     * 업데이트 주기를 변경합니다.
     * 
     * @param minInterval
     *        시간간격
     */
    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    /**
     * 이벤트 전달 모드 값을 변경합니다.
     * 
     * @param mode
     *        모드값
     */
    public void setMode(int mode) {
        // 0 is filtered, 1 is raw and 2 is idle. Any other value behaves like idle.
        this.mode = mode;
    }

    /**
     * 이벤트가 등록되었는지 여부를 확인합니다.
     * 
     * @return 등록여부
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * 센서 리스너를 등록합니다.
     * 
     * @return 설정 유무
     */
    public boolean start() {
        if (sensor != null) {
            // The sensor runs at SENSOR_DELAY_GAME, and minInterval throttles delivery in
            // onSensorChanged.
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        return registered;
    }

    /**
     * 센서를 종료합니다.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
        registered = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null || event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        if (event.values.length < 3)
            return;

        currentTime = System.currentTimeMillis();
        // lastEventTime starts at -1, so the first event always passes. With minInterval 100 and a
        // last event at 1000, an event at 1100 is dropped and one at 1101 is accepted.
        if ((currentTime - lastEventTime) > minInterval) {
            lastEventTime = currentTime;
            axisX = event.values[0];
            axisY = event.values[1];
            axisZ = event.values[2];

            switch (mode) {
                case modeFiltered:
                    int mOrientation = 0;
                    // values[2] sets bit 1 for 20..70 or bit 2 for -70..-20, and values[1] sets
                    // bit 4 or 8 the same way. Values outside both ranges add nothing. Example:
                    // Y=30, Z=-45 gives 2|4 = 6.
                    if (axisZ <= -20.0f && axisZ >= -70.0f) {
                        mOrientation = 2;
                    } else if (axisZ <= 70.0f && axisZ >= 20.0f) {
                        mOrientation = 1;
                    }
                    if (axisY <= -20.0f && axisY >= -70.0f) {
                        mOrientation |= 8;
                    } else if (axisY <= 70.0f && axisY >= 20.0f) {
                        mOrientation |= 4;
                    }

                    // Only changes are reported. lastForce starts at 0, so a level device produces
                    // no first event.
                    if (mOrientation != lastForce) {
                        String str = "Orientation => ";
                        str += "\nmLastForce : " + lastForce;
                        str += "\nnCurrentForce : " + mOrientation;
                        str += "\n";

                        lastForce = mOrientation;
                        listener.onOrientationChanged(lastForce);
                    }
                    break;
                // Raw mode reports every event that passes the throttle. Idle still updates the
                // axes and lastEventTime but notifies nothing.
                case modeRaw: {
                    listener.onSensorValues(axisX, axisY, axisZ);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
