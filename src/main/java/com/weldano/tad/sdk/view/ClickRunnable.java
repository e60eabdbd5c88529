/*
 * Runnable that calls the owner's click listener, read at run time, with a null view.
 */
package com.weldano.tad.sdk.view;

class ClickRunnable implements Runnable {
	final ImageBannerView owner;

	ClickRunnable(ImageBannerView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.clickListener != null) {
			owner.clickListener.onClick(null);
		}
	}
}
