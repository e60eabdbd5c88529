/*
 * Finishes the activity when a dialog using this listener is cancelled, but only once the player
 * has a controller.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.DialogInterface;

class VodVideoCancelListener implements DialogInterface.OnCancelListener {
	final VodVideoPlayer player;

	VodVideoCancelListener(final VodVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onCancel(final DialogInterface di) {
		if (player.controller != null) {
			player.controller.activity.finish();
		}
	}
}
