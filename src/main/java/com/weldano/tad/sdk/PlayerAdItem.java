package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.BannerCategory;

/**
 * The PLAYER element: its Url is the video id and its MediaType the video name.
 */
public class PlayerAdItem extends BannerItem {
	private String videoId;
	private String videoName;

	public PlayerAdItem() {
		super(BannerCategory.Player);
	}

	/**
	 * Both values are set together; neither is checked, so either may be null.
	 */
	public void setMedia(String videoId, String videoName) {
		this.videoId = videoId;
		this.videoName = videoName;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoName() {
		return videoName;
	}
}
