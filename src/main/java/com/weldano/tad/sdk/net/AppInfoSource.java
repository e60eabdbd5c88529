/*
 * Supplies the app and device values that PolicyRequest.setAdInfo copies into its query fields.
 */
package com.weldano.tad.sdk.net;

public interface AppInfoSource {
	String getAppId();
	String getStoredInfo();
	String getNetworkOperator();
	String getPhoneNumber();
}
