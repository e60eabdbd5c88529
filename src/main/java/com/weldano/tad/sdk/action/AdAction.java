/*
 * Base class for the ad actions: it holds the context, slot id, category, token and listener, and
 * reports impressions and clicks. sendImpression or sendClick records the event type, then
 * notifyEvent passes this object as the AppStatusSink to the listener's status tracker before
 * building and executing an event request for the slot id. Subclasses supply execute, which
 * perform forwards to by default.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.network.EventRequest;
import com.weldano.tad.sdk.network.Request;
import com.weldano.tad.sdk.net.AppStatusSink;
import com.weldano.tad.sdk.net.AppStatusTracker;

import java.io.IOException;

/**
 * 제공되는 배너 타입에 따라 수행할 동작 정의 공통 추상 클래스.
 */
public abstract class AdAction implements AppStatusSink {

	private Context context;
	
	private String slotId;
	
	private String token;
	
	private EventType eventType;
	
	private BannerCategory category;
	
	private AdEventListener delegate;
	
	public AdAction(Context context, BannerCategory category, String slotId) {
		this.context = context;
		this.slotId = slotId;
		this.category = category;
	}
	
	private void setEventType(EventType eventType) {
		this.eventType = eventType;
	}
	
	/**
	 * Sends only when a delegate is attached, the network state is CONNECTED or UNKNOWN, and the
	 * notifier, a non-empty slotId and the tracker are all present; otherwise nothing is sent.
	 * IOException and AdException are logged, and other exceptions reach the caller.
	 */
	private final void notifyEvent(String bannerResId) {
		if (delegate != null) {
			NetworkInfo.State state = Request.getNetworkState(getContext());
			EventRequest eventRequest = delegate.getNotifier();
			AppStatusTracker appStatusTracker = delegate.getAppStatusTracker(context);
			switch(state) {
				case CONNECTED:
				case UNKNOWN:
					if (eventRequest != null && !TextUtils.isEmpty(slotId) && appStatusTracker != null) {
						try {
							appStatusTracker.update(getContext(), this);
							eventRequest.addRequest(getContext(), bannerResId, appStatusTracker)
							.send(false)
							.execute();
						} catch (IOException e) {
							Logger.error("!E0107 notifyEvent:" + e.getMessage(), e);
						} catch (AdException e) {
							Logger.error("!E0107 notifyEvent:" + e.getMessage(), e);
						}
					}
					break;
				default:
					Logger.info("!E0195: Intent not connected ");
					break;
			}
		}
	}
	
	public final Context getContext() {
		return context;
	}
	
	/**
	 * The orientation is ignored here. Only PopupAction overrides this method.
	 */
	public void perform(int orientation) {
		execute();
	}

	/**
	 * 지정된 동작 수행
	 */
	public abstract void execute();
	
	/**
	 * 배너 노출에 대한 카운트를 전송한다.
	 */
	public final void sendImpression() {
		// The event type must be set before notifyEvent, because the tracker is updated with this
		// sink, whose getEventType returns it.
		setEventType(EventType.I);
		notifyEvent(slotId);
	}
	
	/**
	 * 배너 클릭에 대한 카운트를 전송한다.
	 */
	public final void sendClick() {
		setEventType(EventType.C);
		notifyEvent(slotId);
	}

	/**
	 * Delegate에게 부여된 context 식별자 조회.
	 */
	@Override
	public String getDelegateContextValue() {
		// Null without a delegate; buildUrl then adds no ca parameter and PlayerAction passes null
		// to the player.
		return (delegate == null) ? null : delegate.getCookie(getContext());
	}
	
	@Override
	public String getDelegateValue() {
		return (delegate == null) ? null : delegate.getNetworkOperator();
	}
	
	@Override
	public String getToken() {
		return token;
	}

	public void setDelegate(AdEventListener delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Set by ActionFactory from the terms mode; it stays null when no delegate was given or the
	 * mode is null.
	 */
	public void setToken(String token) {
		this.token = token;
	}
	
	@Override
	public BannerCategory getCategory() {
		return category;
	}
	
	@Override
	public EventType getEventType() {
		return eventType;
	}

	@Override
	public String getDelegateKey() {
		return (delegate == null) ? null : delegate.getAdId();
	}
}
