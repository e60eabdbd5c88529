package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the view a finished slide left behind, sent as msg.obj, from the layout holding it.
 */
class HiddenViewHandler extends Handler {
	final BannerManager owner;

	/**
	 * The handler runs on the creating thread's looper, which must be the UI thread to touch
	 * views.
	 */
	HiddenViewHandler(BannerManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		View view = (View) msg.obj;
		// A null object or a view already removed is ignored, so a repeated message does nothing.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
