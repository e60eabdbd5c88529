/*
 * Centres one child view in a RelativeLayout. It passes the rolling, timer and banner-type calls
 * on to that child when the child is a RollingChild. For any other child those calls do nothing
 * and both getters return null. The wrapper itself keeps no state beyond the child.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;

/**
 * Holds one banner view and hands the rolling calls on to it. The window and visibility calls
 * reach the banner from the view system itself.
 */
public class WrapperView extends RelativeLayout implements RollingChild {
	private final View child;

	public WrapperView(Context context, View child) {
		super(context);
		this.child = child;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// CENTER_IN_PARENT with wrap-content size keeps the banner centred when the wrapper is
		// larger than it.
		addView(child, params);
	}

	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int visibility) {
		if (child instanceof RollingChild) {
			((RollingChild) child).onRollingViewVisibilityChanged(rollingView, visibility);
		}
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
		if (child instanceof RollingChild) {
			((RollingChild) child).refreshTimer();
		}
	}

	@Override
	public AdSource resourceType() {
		// Null means either a child that is not a RollingChild or one that itself returns null.
		return (child instanceof RollingChild) ? ((RollingChild) child).resourceType() : null;
	}

	@Override
	public void setDurationOfExposure(int ms) {
		if (child instanceof RollingChild) {
			((RollingChild) child).setDurationOfExposure(ms);
		}
	}

	@Override
	public BannerKind type() {
		return (child instanceof RollingChild) ? ((RollingChild) child).type() : null;
	}

	@Override
	public void onDetachedFromWindow() {
		// Only the layout's own detach runs here; the view system detaches the child separately as
		// part of the same window detach.
		super.onDetachedFromWindow();
	}
}
