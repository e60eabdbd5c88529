package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/**
 * The enter and exit animations of one child of a RollingView.
 */
class AnimationPair {
	final RollingView owner;
	final Animation enter;
	final Animation exit;

	/**
	 * Either animation may be null; RollRunnable then changes children with no animation.
	 */
	AnimationPair(RollingView owner, Animation enter, Animation exit) {
		this.owner = owner;
		this.enter = enter;
		this.exit = exit;
	}
}
