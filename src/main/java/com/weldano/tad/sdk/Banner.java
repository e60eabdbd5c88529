/*
 * Abstract base for one ad banner, holding shared data: kind, order, label, duration, title,
 * description, target URL, enter and exit animations, expansion direction and a list of BannerItem
 * entries. Subclasses supply load, which fills in content such as bitmaps, and release, which
 * frees it. AdBundle calls both across its banners.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.util.ArrayList;

public abstract class Banner {
	private BannerKind type;
	private int order;
	private String label; // 라벨
	private int duration; // 지속되는 시간 

	AnimationType enterAnimation;
	AnimationType exitAnimation;

	private final ArrayList items;
	/**
	 * Null until setExpansion is called. ImageBannerLoader dereferences it, so it must be set
	 * before load.
	 */
	BannerExpansion expansion;
	private String title;
	private String description;
	private String targetUrl;

	{
		// Both animations default to right-to-left slide. exitAnimation has no setter here, so it
		// keeps this value unless package code assigns the field.
		items = new ArrayList(1);
		enterAnimation = AnimationType.SlideInFromRightToLeft;
		exitAnimation = AnimationType.SlideInFromRightToLeft;

	}

	public Banner(BannerKind mKind) {
		this.type = mKind;
	}

	public BannerKind getType() {
		return type;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public abstract void load(Context context) throws IOException,InterruptedException;

	
	/**
	 * Null items are dropped, so getItemCount counts only real items.
	 */
	public void addItem(BannerItem item) {
		if (item != null)
			items.add(item);
	}

	public void setExpansion(BannerExpansion expansion) {
		this.expansion = expansion;
	}

	public void setEnterAnimation(AnimationType enterAnimation) {
		this.enterAnimation = enterAnimation;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDuration() {
		return duration;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	
	public void setDuration(int duration) {
		this.duration = duration;
	}

	
	public String getTitle() {
		return title;
	}

	public void setLabel(String labels) {
		label = labels;
	}

	/**
	 * 배너 아이템 반환
	 * 
	 * @param index
	 * @return
	 */
	public BannerItem getItem(int index) {
		return (BannerItem) items.get(index);
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	public int getItemCount() {
		return items.size();
	}

	public abstract void release();

	
	public AnimationType getEnterAnimation() {
		return enterAnimation;
	}

	public BannerExpansion getExpansion() {
		return expansion;
	}
}
