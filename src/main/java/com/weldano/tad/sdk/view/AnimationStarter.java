package com.weldano.tad.sdk.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts an animation on a view when run.
 */
class AnimationStarter implements Runnable {
	private final View view;
	private final Animation animation;

	AnimationStarter(View view, Animation animation) {
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void run() {
		// It starts on whichever thread runs it, and View calls belong on the UI thread.
		view.startAnimation(animation);
	}
}
