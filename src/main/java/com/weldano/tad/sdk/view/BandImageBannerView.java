package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;

import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.action.AdAction;

/**
 * Image band banner: the exposure calls go to its timer, and it counts an impression each time a
 * RollingView rolls it into view.
 */
public class BandImageBannerView extends ImageBannerView {
	private final AdAction action;

	ViewEventDelegate eventHandler;

	public BandImageBannerView(Context context, AdAction action, ImageBanner banner, ViewEventDelegate event) {
		super(context, null, null, action);
		this.action = action;
		eventHandler = event;
		// The delegate times this view, so it is bound before any callback can arrive.
		eventHandler.setExposureView(this);
		setImageBitmaps(banner.getThumbnail(), banner.getFullImage());
		// The view frees the bitmaps when detached, so releasing the bundle must leave them alone.
		banner.setThumbnail(null);
		banner.setFullImage(null);
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int visibility) {
		// The delegate hears every roll, even when no impression is sent.
		eventHandler.onRollingViewVisibilityChanged(changedView, visibility);
		// As in TextBannerView, the visibility argument is the child count RollingView sends.
		if ((action != null) && (changedView == getParent()) && (visibility > 1)) {
			// Sent on each roll into view, so repeated rolls count again.
			action.sendImpression();
		}
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		eventHandler.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		eventHandler.onWindowFocusChanged(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		eventHandler.onWindowVisibilityChanged(visibility);
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void refreshTimer() {
		eventHandler.refreshTimer();
	}

	@Override
	public void setDurationOfExposure(int ms) {
		eventHandler.setDurationOfExposure(ms);
	}

	@Override
	public void onDetachedFromWindow() {
		// The delegate stops timing before super runs its own detach handling.
		eventHandler.onDetachedFromWindow();
		super.onDetachedFromWindow();
	}
}
