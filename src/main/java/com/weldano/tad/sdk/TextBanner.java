package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Text banner with one thumbnail; its title2 and description2 sit beside the base title and
 * description.
 */
public class TextBanner extends Banner {

	private String thumbnailUrl;
	private Bitmap thumbnail;
	private String title2;
	private String description2;

	private int fontSize;
	private int width;
	private int height;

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

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	/**
	 * Frees the thumbnail and clears it so a repeated release passes null.
	 */
	@Override
	public void release() {
		AdUtilities.recycleBitmap(getThumbnail());
		setThumbnail(null);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}


	public void setThumbnailUrl(String thumbnailUrl) 
	{
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getTitle2() {
		return title2;
	}

	/**
	 * Overrides nothing in Banner; it shadows the base description and returns description2, not
	 * the value set by setDescription.
	 */
	public String getDescription() {
		return description2;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}
	
}
