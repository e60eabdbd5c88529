package com.weldano.tad;

import android.content.Context;

/**
 * Shows a full-screen banner over the given activity.
 */
public class AdFullScreenBannerManager {

	public void show(Context context) {
		// A new controller for each show; nothing is kept between calls.
		new AdController(context).showFullScreen();
	}
}
