package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;
import com.weldano.tad.sdk.ServerConfig;

/**
 * An empty view that marks the banner's place in the ad layout: as wide as the shorter screen
 * side and as high as a banner, like a text banner. It has no timer.
 */
public class PlaceholderView extends View implements RollingChild {

	public PlaceholderView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size comes only from the screen.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The shorter side keeps the width the same in both orientations, so 1080x1920 gives 1080.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		setMeasuredDimension(width, ServerConfig.getIconSize(width));
	}

	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int visibility) {
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public AdSource resourceType() {
		return AdSource.Local;
	}

	@Override
	public void setDurationOfExposure(int ms) {
	}

	@Override
	public BannerKind type() {
		// There is no banner kind, so callers of type() must handle null.
		return null;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
