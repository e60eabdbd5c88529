package com.weldano.tad.sdk.net;

/**
 * Answer codes of the terms inquiry; the code is the ordinal, any other code is Unknown.
 */
public enum PolicyStatus {
	NoRecentVersion, RecentVersion, WithdrawerThroughCSCenter, Unknown;

	public static PolicyStatus fromCode(int code) {
		// Codes 0 to 2 map by ordinal, and 3, -1 or any other code gives Unknown.
		if (code < 0 || code >= Unknown.ordinal()) {
			return Unknown;
		}
		return values()[code];
	}
}
