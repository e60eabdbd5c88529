package com.weldano.tad.sdk.net;

import com.weldano.tad.sdk.action.BannerCategory;
import com.weldano.tad.sdk.action.EventType;

/**
 * Source of the values AppStatusTracker.update copies into an event request.
 */
public interface AppStatusSink {
	public String getDelegateKey();

	public String getDelegateContextValue();

	public String getToken();

	public String getDelegateValue();

	public BannerCategory getCategory();

	public EventType getEventType();
}
