/*
 * Banner item for the Media category; it holds one address, which stays null until setUrl is
 * called.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.BannerCategory;

public class MediaAdItem extends BannerItem {
	private String url;

	public MediaAdItem() {
		super(BannerCategory.Media);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
