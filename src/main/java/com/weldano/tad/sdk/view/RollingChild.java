package com.weldano.tad.sdk.view;

import android.view.View;

import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;

/**
 * A view of the ad layout whose exposure is timed; a RollingView tells its children which one is
 * shown.
 */
public interface RollingChild {
	/**
	 * visibility is whatever RollingView sends; BandImageBannerView reads it as the child count.
	 */
	void onRollingViewVisibilityChanged(View rollingView, int visibility);

	void onVisibilityChanged(View changedView, int visibility);

	void onWindowFocusChanged(boolean hasWindowFocus);

	void onWindowVisibilityChanged(int visibility);

	void refreshTimer();

	AdSource resourceType();

	void setDurationOfExposure(int ms);

	/**
	 * May be null, as it is in PlaceholderView.
	 */
	BannerKind type();

	void onDetachedFromWindow();
}
