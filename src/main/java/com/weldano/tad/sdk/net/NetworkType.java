package com.weldano.tad.sdk.net;

/**
 * Network kinds the requests report.
 */
public enum NetworkType {
	/**
	 * There is no value for an absent or unknown network.
	 */
	WCDMA, WIFI
}
