/*
 * Animation listener that, when the animation ends, makes the controller's previous view
 * invisible. It then sends that view at once to the banner manager's handler as the message
 * payload. The previous view is read from the controller at that moment, not when the listener is
 * built.
 */
package com.weldano.tad.sdk.view;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.weldano.tad.sdk.AdBannerController;

class HideAnimationListener implements Animation.AnimationListener {
	final BannerManager owner;
	private final AdBannerController slot;

	HideAnimationListener(BannerManager owner, AdBannerController manager) {
		this.owner = owner;
		this.slot = manager;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		slot.getPreviousView().setVisibility(View.INVISIBLE);
		Message m = owner.handler.obtainMessage();
		m.obj = slot.getPreviousView();
		m.sendToTarget();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
