/*
 * Tracks device location from the GPS and network providers and reports each fix to a
 * SensorDataListener as one '|'-separated string. The constructor seeds lastLocation from the best
 * enabled provider's last known fix. start() registers for updates and schedules delayed replays
 * of that cached fix through LocationHandler, which reads running, callback and lastLocation
 * directly. stop() cancels the replays and the updates, and in single-update mode the first
 * provider fix calls it. infoFlags chooses which extra fields go into each report.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.view.webview.SensorDataListener;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class LocationTracker implements LocationListener {

    /** gps정보를 받기위한 리스너 */
    SensorDataListener callback;

    /** gps 가져오기 관련된 설정사항 */
    private Criteria criteria;

    /** 한번수집 여부 */
    private Boolean singleUpdate = false;

    /** gps 정보 필드 */
    Location lastLocation = null;

    /** 수집 중? */
    Boolean running = false;

    /** 시간 간격 */
    private long minTime = 1000;

    /** Geocoder 필드 */
    Geocoder geocoder;

    /** 확장정보 핸들러 */
    private LocationHandler handler = null;

    /** 사용할 정보 */
    private int infoFlags = 0;

    /** 로케이션 매니저 필드 */
    private LocationManager locationManager;

    public LocationTracker(Context context, SensorDataListener eventListener, boolean once) {
        geocoder = new Geocoder(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        callback = eventListener;
        singleUpdate = once;
        // Runs at construction so that a cached fix may exist before start().
        configureProvider();
    }

    /**
     * 현재 위치에서 주소 얻기
     * 
     * @param location
     *        위치
     * @return 주소 문자열
     */
    private String getAddressText(Location location) {
        List<Address> locStr = null;
        StringBuffer addressString = new StringBuffer();
        try {
            // Asks for at most one address; the lookup runs synchronously on the calling thread,
            // and an IOException leaves the result empty.
            locStr = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (locStr != null) {
                Iterator<Address> iter = locStr.iterator();
                if (iter != null && iter.hasNext()) {
                    Address addr = iter.next();
                    for (int i = 0; i < addr.getMaxAddressLineIndex() + 1; i++) {
                        addressString.append(addr.getAddressLine(i));
                    }
                }
            }
        } catch (IOException e) {
            Logger.error("!E0118: failed to get location information:" + e.getLocalizedMessage(), e);
        }
        return addressString.toString();
    }

    /**
     * 리스너에 넘겨줄 메세지 만들기
     * 
     * @param location
     *        위치
     * @return 플래그와 위치 정보를 '|'로 구분한 문자열
     */
    String buildLocationMessage(Location location) {
        // The format is the flags value, then '|'-separated 'code:value' segments. Example: flags
        // 6, latitude 37.5, longitude 127.0, time 1000 and speed 2.0 give
        // '6|0:37.5,127.0|2:1000|4:2.0'.
        StringBuffer buff = new StringBuffer();
        buff.append(infoFlags);

        // LATITUDE, LONGITUDE 정보는 항상 포함된다.
        buff.append('|').append(0).append(':')
                .append(location.getLatitude()).append(',')
                .append(location.getLongitude());

        // 현재 위치의 주소 요청
        if ((infoFlags & 1) > 0)
            buff.append('|').append(1).append(':')
                    .append(getAddressText(location));

        // 위치정보 수집시간 요청
        if ((infoFlags & 2) > 0)
            buff.append('|').append(2).append(':')
                    .append(location.getTime());

        // 이동속도 요청
        if ((infoFlags & 4) > 0)
            buff.append('|').append(4).append(':')
                    .append(location.getSpeed());

        // 방향각 요청
        if ((infoFlags & 8) > 0)
            buff.append('|').append(8).append(':')
                    .append(location.getBearing());

        return buff.toString();
    }

    /**
     * 로케이션 관련 동작방법을 설정합니다.
     */
    public void configureProvider() {
        // The criteria only choose the provider for the cached fix; start() requests updates from
        // the GPS and network providers by name.
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // Only enabled providers are considered; when none matches, lastLocation keeps its
        // previous value.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null)
                lastLocation = new Location(location);
        }
    }

    /**
     * 업데이트 시간 간격을 설정합니다.
     * 
     * @param milis
     *        시간 간격
     */
    public void setMinTime(int milis) {
        // Used by the next start(); in single-update mode start() replaces it with 0.
        minTime = milis;
    }

    /**
     * 확장 정보 플래그를 설정합니다.
     * 
     * @param flags
     *        플래그
     */
    public void setInfoFlags(int flags) {
        // Bit 1 adds the address, 2 the fix time, 4 the speed and 8 the bearing; latitude and
        // longitude are always sent, and the flags are read on each report.
        infoFlags = flags;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        if (newLocation == null)
            return;

        try {
            lastLocation = newLocation;
            if (callback != null) {
                callback.onLocationUpdate(buildLocationMessage(newLocation));
            }
            // lastLocation is stored before reporting, and any exception from the callback or from
            // stop() is swallowed.
            if (singleUpdate) {
                stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 센서 동작 상태를 반환합니다.
     * 
     * @return 동작중
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 센서를 시작합니다.
     * 
     * @return 시작성공
     */
    public boolean start() {
        try {
            if (locationManager != null) {
                running = true;
                handler = new LocationHandler(this);
                // With a cached fix in single-update mode, message 0 at 1 s and message 1 at 100
                // ms both replay it; neither stops the tracker, and only a provider fix does.
                if (singleUpdate) {
                    minTime = 0;
                    if (lastLocation != null) {
                        // 1초 뒤에 메세지 콜백
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }

                // gps 위치정보 받기위한 연결
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0, this);
                // 네트워크 위치정보 받기위한 연결
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0, this);

                if (lastLocation != null) {
                    // 100 ms 뒤에 메세지 콜백
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        } catch (Throwable t) {
            // Failures such as a missing location permission land here; running is reset so
            // start() returns false.
            Logger.error("!E0115: failed to start gps sensor" + t.getMessage(), t);
            running = false;
        }
        return running;
    }

    /**
     * 센서를 종료합니다.
     */
    public void stop() {
        try {
            if (locationManager != null) {
                // running is cleared first, so a replay message handled afterwards sends nothing.
                // If start() never ran, handler is null and the resulting exception is swallowed
                // before removeUpdates.
                running = false;
                handler.removeMessages(0);
                handler.removeMessages(1);
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Provider enable, disable and status changes are ignored.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
