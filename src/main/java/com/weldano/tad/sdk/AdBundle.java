/*
 * Holds one ad response: cookie, SDK version and URL, rolling flag, display duration, animation
 * type and an ordered list of banners. Callers fill it through the setters and addBanner, then
 * call applyExpansion to give every banner the same expansion, loadBanners to fetch their content
 * and recycle to free it. All three of those loops skip null entries. displayIndex is only stored
 * here, so tracking which banner is on screen is left to the caller.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class AdBundle {
	private String cookie;
	private boolean rollingBanner;
	private String sdkVersion;
	private String sdkUrl;
	private int durationTime;
	private AnimationType animationType;

	private int displayIndex;
	private final ArrayList banners;

	{
		// Defaults before any setter: right-to-left slide, version "1.0" and duration 10. The list
		// starts at capacity 1 and grows as banners are added.
		animationType = AnimationType.SlideInFromRightToLeft;
		banners = new ArrayList(1);
		sdkVersion = "1.0";
		durationTime = 10;

	}

	public AnimationType getAnimationType() {
		return animationType;
	}

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	/**
	 * Runs synchronously in list order, and the first failure stops the loop, leaving later
	 * banners unloaded. Image banners need applyExpansion first, because their loader reads the
	 * expansion.
	 */
	public void loadBanners(Context context) throws IOException,
			InterruptedException {
		Banner banner;

		for (Iterator iterator = bannerIterator(); iterator.hasNext();) {
			banner = (Banner) iterator.next();

			if (banner != null) {
				banner.load(context);

			}
		}
	}

	/**
	 * 배너를 추가한다 
	 * @param banner
	 */
	public void addBanner(Banner banner) {
		banners.add(banner);
	}

	
	public void applyExpansion(BannerExpansion BannerExpansion) {
		Banner banner;
		
		for (Iterator iterator = bannerIterator(); iterator.hasNext();) {
			banner = (Banner) iterator.next();

			if (banner != null) {
				banner.setExpansion(BannerExpansion);
			}
		}
	}

	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
	}

	public void setSdkUrl(String sdkUrl) {
		this.sdkUrl = sdkUrl;
	}

	/**
	 * 
	 * 
	 * @param activeRollingBanner
	 *            true 롤링배너 false 단일배너
	 */
	public void setRollingBanner(boolean activeRollingBanner) {
		rollingBanner = activeRollingBanner;
	}

	public int getDisplayIndex() {
		return displayIndex;
	}

	/**
	 * 배너 획득
	 * @param index
	 * @return
	 */
	public Banner getBanner(int index) {
		// The index follows addBanner order. Outside 0 to getBannerCount()-1, the ArrayList throws
		// IndexOutOfBoundsException.
		return (Banner) banners.get(index);
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSdkUrl() {
		return sdkUrl;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public int getBannerCount() {
		return banners.size();
	}

	/**
	 * Iterates the live list, so adding banners during iteration makes the next step throw
	 * ConcurrentModificationException.
	 */
	public Iterator bannerIterator() {
		return banners.iterator();
	}

	public String getCookie() {
		return cookie;
	}

	public int getDurationTime() {
		return durationTime;
	}

	public void recycle() {
		for (Iterator iterator = bannerIterator(); iterator.hasNext();) {
			Banner banner = (Banner) iterator.next();

			if (banner != null) {
				banner.release();
			}
		}
	}

	/**
	 * Debug dump with one key:value line per field, then the banner count and each banner's own
	 * toString.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("mCookie:").append(cookie).append('\n');
		buffer.append("mDurationTime:").append(durationTime).append('\n');
		buffer.append("mIsRollingBanner:").append("").append(rollingBanner)
				.append('\n');
		buffer.append("mRollingAnimationType:").append(animationType).append(
				'\n');
		buffer.append("mSdkUrl:").append(sdkUrl).append('\n');
		buffer.append("mSdkVersion:").append(sdkVersion).append('\n');
		buffer.append("banners:").append(banners.size()).append('\n');

	
		for (Iterator iterator = banners.iterator(); iterator.hasNext();) {
			Banner banner = (Banner) iterator.next();
			buffer.append(banner.toString()).append('\n');
		}

		return buffer.toString();
	}

}
