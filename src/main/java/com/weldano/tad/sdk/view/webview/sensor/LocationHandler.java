/*
 * Replays the tracker's last cached location to its callback whenever any message arrives,
 * ignoring the message's fields.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

    /** 로케이션 정보 도우미 */
    final LocationTracker tracker;

    /**
     * 핸들러를 시작합니다.
     * 
     * @param tracker
     *        로케이션 트래커
     */
    LocationHandler(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing is sent once the tracker is stopped or has no callback.
        if (tracker.running && tracker.callback != null) {
            tracker.callback.onLocationUpdate(tracker.buildLocationMessage(tracker.lastLocation));
        }
    }
}
