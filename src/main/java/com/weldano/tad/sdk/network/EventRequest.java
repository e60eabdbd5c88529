package com.weldano.tad.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.action.EventType;
import com.weldano.tad.sdk.net.AppStatusTracker;
import com.weldano.tad.sdk.net.RequestParamsProvider;

import java.util.ArrayList;

/**
 * 이벤트 관련 네트워크 통신을 위한 클래스.
 * {@code Request} 을 구현하고 있음.
 */
public class EventRequest extends Request {
    private ArrayList events;
    /**
     * The field is constant false and nothing in this class reads it.
     */
    private final boolean enabled = false;
    private AdRequestInfo listener;

    private StringBuffer extractQuery(String url) {
        StringBuffer buffer = new StringBuffer();
        final int p = url.indexOf('?');
        if ( 0 < p ) {
            buffer.append(url.substring(p + 1));
            buffer.append('&');
        }
        return buffer;
    }

    public EventRequest() {
        super();
        this.events = new ArrayList();
    }

    /**
     * 이벤트가 추가될 때 통지받을 listener 를 등록하는 생성자.
     * @param listener 등록할 {@link AdRequestInfo}
     */
    public EventRequest(AdRequestInfo listener) {
        super();
        this.events = new ArrayList();
        this.listener = listener;
    }

    @Override
    public Request execute() {
        return this;
    }

    /**
     * 대기 중인 이벤트를 모두 전송하고 마지막 응답 값을 쿠키로 설정한다.
     */
    @Override
    public Request flush(Context context) {
        String cookie = null;

        // The senders queued so far run one after another outside the lock, so events added
        // meanwhile wait for the next flush.
        Object[] sending;
        synchronized (this.events) {
            sending = this.events.toArray();
            // The list is emptied even if some sends fail; failed events are not retried.
            this.events.clear();
        }
        for ( Object obj : sending ) {
            EventSender sender = (EventSender) obj;
            sender.run();
            // Only the last sender's result is kept, and that sender's result may be null, for
            // example on a non-click event or a failure.
            cookie = sender.getResult();
        }
        // The cookie is set even when there were no events, which passes null.
        AdBannerController.setCookie(context, cookie);
        return this;
    }

    @Override
    public Request addRequest(Context app, String url, RequestParamsProvider params) {
        // An empty URL or null params silently adds nothing, and the listener is not notified.
        if ( TextUtils.isEmpty(url) || null == params ) {
            return this;
        }

        // Any params that are not an AppStatusTracker throw ClassCastException here.
        AppStatusTracker xmlParamsProvider = (AppStatusTracker) params;
        StringBuffer sb = extractQuery(url);
        sb.append(xmlParamsProvider.build(app).getUrl());
        String body = sb.toString();
        EventType eventType = xmlParamsProvider.getEventType();

        synchronized (this.events) {
            events.add(new EventSender(this, url, body, eventType));
        }

        if ( this.listener != null ) {
            this.listener.requestEventNotice();
        }
        return this;
    }

    @Override
    public Request send(boolean refresh) {
        // Sending happens only through flush(); this method does nothing.
        return this;
    }
}
