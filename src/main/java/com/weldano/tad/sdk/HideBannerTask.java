package com.weldano.tad.sdk;

import android.view.View;

/**
 * Runnable that hides the ad layout of the owning AdManager
 */
class HideBannerTask implements Runnable {

	/** AsyncThread */
	final AsyncThread owner;

	/**
	 * @param outer thread whose owner layout is hidden
	 */
	HideBannerTask(final AsyncThread outer) {
		this.owner = outer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The layout is read when this runs on the UI thread, so a null layout is skipped.
		if (this.owner.owner.layout != null)
			this.owner.owner.layout.setVisibility(View.GONE);
	}

}
