/*
 * Banner item for the Call category; it holds a phone number that setCallNumber stores and
 * getPhoneNumber returns.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.BannerCategory;

public class CallAdItem extends BannerItem {
	private String phoneNumber;

	public CallAdItem() {
		super(BannerCategory.Call);
	}

	public void setCallNumber(String number) {
		phoneNumber = number;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
