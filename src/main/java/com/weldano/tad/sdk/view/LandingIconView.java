/*
 * An image view that starts with wrap-content RelativeLayout params, so it takes the size of its
 * image until a parent sets others.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The landing icon shown over a full-page banner.
 */
public class LandingIconView extends ImageView {

	public LandingIconView(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
