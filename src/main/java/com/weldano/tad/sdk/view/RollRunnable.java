package com.weldano.tad.sdk.view;

import android.view.View;

/**
 * Rolls to the next child with the animations stored for the two children, then tells the
 * children which one is shown so its exposure timer starts.
 */
class RollRunnable implements Runnable {
	final RollingView owner;

	RollRunnable(RollingView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int count = owner.getChildCount();
		// With one child or none there is nothing to roll to.
		if (count < 2) {
			return;
		}
		View current = owner.getCurrentView();
		// Wraps to the first child, so child 2 of 3 rolls to child 0.
		View next = owner.getChildAt((owner.getDisplayedChild() + 1) % count);
		AnimationPair currentPair = (AnimationPair) owner.viewAnimations.get(current);
		AnimationPair nextPair = (AnimationPair) owner.viewAnimations.get(next);
		// A missing pair clears the animation, so the previous one is not reused.
		owner.setOutAnimation(currentPair == null ? null : currentPair.exit);
		owner.setInAnimation(nextPair == null ? null : nextPair.enter);
		owner.showNext();
		owner.notifyRollingChildren(owner.getCurrentView());
	}
}
