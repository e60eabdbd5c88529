/*
 * On any message, sets the controller's previous view to GONE and removes it from the manager's
 * container, which is read when the message is handled.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.AdBannerController;

class RemoveViewHandler extends Handler {
	final DelayedHideAnimationListener owner;
	private final AdBannerController slot;

	RemoveViewHandler(DelayedHideAnimationListener owner, AdBannerController manager) {
		this.owner = owner;
		this.slot = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		slot.getPreviousView().setVisibility(View.GONE);
		owner.owner.container.removeView(slot.getPreviousView());
	}
}
