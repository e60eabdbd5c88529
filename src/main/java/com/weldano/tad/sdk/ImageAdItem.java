/*
 * Banner item for the Image category; it holds an image source, a link address and row and column
 * spans, each set after construction.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.BannerCategory;

/**
 * An image item carries no action of its own.
 */
public class ImageAdItem extends BannerItem {
	private String src;
	private String url;
	private int rowSpan;
	private int colSpan;

	public ImageAdItem() {
		super(BannerCategory.Image);
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
}
