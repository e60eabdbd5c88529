package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.BannerCategory;

/**
 * What a banner does when clicked; the category chooses the action.
 */
public abstract class BannerItem {
	private BannerCategory category;

	/**
	 * The category is fixed here; each subclass passes its own constant.
	 */
	public BannerItem(BannerCategory category) {
		this.category = category;
	}

	public BannerCategory getCategory() {
		return category;
	}
}
