package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Text banner with one thumbnail; its own title and ad text sit beside the base title and
 * description.
 */
public class TextBanner extends Banner {

	private String thumbnailUrl;
	private Bitmap thumbnail;
	private String textTitle;
	private String adText;

	private int bgColor;
	private int titleColor;
	private int adTextColor;

	private static final BannerLoader textLoader;

	static {
		textLoader = new TextBannerLoader();
	}

	public TextBanner() {
		super(BannerKind.Text);
	}

	@Override
	public void load(Context context) throws IOException, InterruptedException {
		textLoader.load(this, context);
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTextTitle(String textTitle) {
		this.textTitle = textTitle;
	}

	/**
	 * Frees the thumbnail and clears it so a repeated release passes null.
	 */
	@Override
	public void release() {
		AdUtilities.recycleBitmap(getThumbnail());
		setThumbnail(null);
	}

	public void setAdTextColor(int adTextColor) {
		this.adTextColor = adTextColor;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}


	public void setThumbnailUrl(String thumbnailUrl) 
	{
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getTextTitle() {
		return textTitle;
	}

	/**
	 * Overrides nothing in Banner; it shadows the base description and returns adText, not
	 * the value set by setDescription.
	 */
	public String getDescription() {
		return adText;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getAdTextColor() {
		return adTextColor;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}
	
}
