/*
 * A single shared helper. Once attach has handed it an AdView, initialize fills that view with a
 * centred grey placeholder text.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.AdView;

/**
 * Shows a plain "T ad" placeholder in the layout editor, where no ad is fetched.
 */
public class AdPreviewHelper {
	private static final AdPreviewHelper INSTANCE = new AdPreviewHelper();

	private AdView adView;

	public static AdPreviewHelper getInstance() {
		return INSTANCE;
	}

	public void attach(AdView adView) {
		this.adView = adView;
	}

	/**
	 * attach must run first, because until then adView is null and addView would fail. Each call
	 * adds one more placeholder, as wide as the parent and as tall as its text.
	 */
	public void initialize(Context context) {
		TextView preview = new TextView(context);
		preview.setText("T ad");
		preview.setTextColor(Color.WHITE);
		preview.setBackgroundColor(Color.DKGRAY);
		preview.setGravity(Gravity.CENTER);
		adView.addView(preview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
}
