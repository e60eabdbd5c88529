/*
 * A RelativeLayout that wraps its content by default and returns its layout params already cast to
 * RelativeLayout's type.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds the full-page banner's close button over the image.
 */
public class ContainerView extends RelativeLayout {

	public ContainerView(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Lets callers add rules without a cast; params of another type set later would make this
	 * throw ClassCastException.
	 */
	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		return (RelativeLayout.LayoutParams) super.getLayoutParams();
	}
}
