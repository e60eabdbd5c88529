package com.weldano.tad.vodplayer.data;

/**
 * Who asked for the video, sent at the head of every tag report. The request key tells one
 * playing apart from another.
 */
public class RequestData {
	public String requestKey;
	private final String appId;
	private final String adKey;
	private final String ca;
	private final String videoId;

	public RequestData(String appId, String adKey, String ca, String videoId) {
		this.appId = appId;
		this.adKey = adKey;
		this.ca = ca;
		this.videoId = videoId;
		// Built from adKey and the creation time: adKey "k" at millisecond 123 gives "k_123".
		this.requestKey = adKey + "_" + System.currentTimeMillis();
	}

	public String getTagHeader() {
		// A null field shows up as "null" in the header.
		return appId + "|" + adKey + "|" + ca + "|" + videoId;
	}
}
