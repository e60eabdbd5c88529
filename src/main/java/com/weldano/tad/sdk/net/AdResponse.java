package com.weldano.tad.sdk.net;

import android.text.TextUtils;

import com.weldano.tad.sdk.exception.AdException;

/**
 * The in-app information the server answers: the application status, the app category, the
 * resource ids of the band and full-page banners and the result message.
 */
public abstract class AdResponse {
	private AdValidator status;
	private String appCategoryId;
	private String bannerResourceId;
	private String fullResourceId;
	private String privateFlag;

	/**
	 * Rejects a null response or an empty body before the response parses it.
	 */
	public static void parse(AdResponse response, String body) throws AdException {
		// A null body and "" are both rejected before parse runs.
		if (response == null || TextUtils.isEmpty(body)) {
			throw new AdException("!E0145: not required message");
		}
		response.parse(body);
	}

	public abstract void parse(String message) throws AdException;

	public AdValidator getStatus() {
		return status;
	}

	public void setStatus(AdValidator status) {
		this.status = status;
	}

	/**
	 * An error answer carries its reason in the result message.
	 */
	public String getErrorCode() {
		// Reads the same field as getResultMessage; setPrivateFlag sets both.
		return privateFlag;
	}

	public String getAppCategoryId() {
		return appCategoryId;
	}

	public void setAppCategoryId(String appCategoryId) {
		this.appCategoryId = appCategoryId;
	}

	public String getBannerResourceId() {
		return bannerResourceId;
	}

	public void setBannerResourceId(String bannerResourceId) {
		this.bannerResourceId = bannerResourceId;
	}

	public String getFullResourceId() {
		return fullResourceId;
	}

	public void setFullResourceId(String fullResourceId) {
		this.fullResourceId = fullResourceId;
	}

	public String getResultMessage() {
		return privateFlag;
	}

	public void setPrivateFlag(String privateFlag) {
		this.privateFlag = privateFlag;
	}

	@Override
	public String toString() {
		// Fields in a fixed order; unset ones print as "null", e.g. "null,null,null,null,null".
		return status + "," + appCategoryId + "," + bannerResourceId + "," + fullResourceId + "," + privateFlag;
	}
}
