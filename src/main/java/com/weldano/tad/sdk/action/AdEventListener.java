/*
 * An AdAction queries this interface for the event sender and for the device and ad details it
 * attaches to each event. Only the cookie and the status tracker need a Context.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.net.AppStatusTracker;
import com.weldano.tad.sdk.network.EventRequest;

/**
 * Supplies what an AdAction needs to report its events.
 */
public interface AdEventListener {
	public EventRequest getNotifier();

	public AppStatusTracker getAppStatusTracker(Context context);

	public String getCookie(Context context);

	public String getNetworkOperator();

	public String getAdId();

	public String getPhoneNumber();
}
