/*
 * Rolling-child callbacks plus a setter for the view whose exposure is tracked.
 */
package com.weldano.tad.sdk.view;

import android.view.View;

public interface ViewEventDelegate extends RollingChild {
	void setExposureView(View exposureView);
}
