/*
 * Animation listener that, when the animation ends, schedules removal of the controller's previous
 * view about one second later. Its handler is built in the constructor, so the listener must be
 * created on a thread with a Looper.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

import com.weldano.tad.sdk.AdBannerController;

class DelayedHideAnimationListener implements Animation.AnimationListener {
	final BannerManager owner;
	private final Handler handler;

	DelayedHideAnimationListener(BannerManager owner,
			AdBannerController controller) {
		this.owner = owner;
		handler =new RemoveViewHandler(this, controller);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		final int delay = 1000 ;
		final Message m = handler.obtainMessage();
		handler.sendMessageDelayed(m, delay);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
