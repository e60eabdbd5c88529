package com.weldano.tad.sdk;

/**
 * 광고 수신 결과를 받는 리스너.
 */
public interface AdListener {
	public void onReceiveAd();

	/**
	 * Called instead of onReceiveAd when no ad arrives, with errorCode as the reason.
	 */
	public void onFailedToReceiveAd(AdListenerResponse errorCode);
}
