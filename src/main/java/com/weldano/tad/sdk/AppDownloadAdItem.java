/*
 * Banner item for the AppDl category; it holds one address, which stays null until setUrl is
 * called.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.BannerCategory;

public class AppDownloadAdItem extends BannerItem {
	private String url;

	public AppDownloadAdItem() {
		super(BannerCategory.AppDl);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
