package com.weldano.tad.sdk;

/**
 * Why no ad was received.
 */
public enum AdListenerResponse {
	/**
	 * Each constant names one reason a banner request produced nothing.
	 */
	NO_AD, NETWORK_ERROR, INTERNAL_ERROR
}
