/*
 * Image banner holding thumbnail and full-size image URLs and their decoded bitmaps. load hands
 * the banner to one shared ImageBannerLoader, which fills in the bitmaps. release recycles both
 * bitmaps and sets them to null.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public class ImageBanner extends Banner {
	private String thumbnailUrl;
	private String fullImageUrl;
	private Bitmap thumbnail; // 작은 이미지
	private Bitmap fullImage;	//큰 이미지 

	/**
	 * Created once in the static block, so all image banners share one loader instance.
	 */
	private static final BannerLoader imageLoader;

	static {
		imageLoader = new ImageBannerLoader();
	}

	public ImageBanner() {
		super(BannerKind.Image);
	}

	/**
	 * 이미지 로드는 이미지 배너 로더에 맡긴다
	 */
	@Override
	public void load(Context context) throws IOException,InterruptedException {
		imageLoader.load(this, context);
	}

	public void setThumbnail(Bitmap bitmap) {
		thumbnail = bitmap;
	}

	public void setFullImage(Bitmap fullImage) {
		this.fullImage = fullImage;
	}

	public void setThumbnailUrl(String url) {
		thumbnailUrl = url;
	}

	/**
	 * 전체 이미지와 썸네일 비트맵을 회수한다
	 */
	@Override
	public void release() {
		// Recycles each bitmap before nulling it. The getters then return null, so callers must
		// not keep drawing the old bitmaps.
		AdUtilities.recycleBitmap(getFullImage());
		setFullImage(null);
		 
		AdUtilities.recycleBitmap(getThumbnail());
		setThumbnail(null);
	}

	   public void setFullImageUrl(String fullImageUrl)
	    {
	        this.fullImageUrl = fullImageUrl;
	    }
	

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public String getFullImageUrl() {
		return fullImageUrl;
	}

	public Bitmap getFullImage() {
		return fullImage;
	}

}
