/*
 * Tracks the video surface for VideoCore: a size change marks it ready and plays any deferred ad,
 * while destruction releases the player and finishes the activity.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.view.SurfaceHolder;

import com.weldano.tad.vodplayer.log.Logger;

class SurfaceCallback implements SurfaceHolder.Callback {

	final VideoCore player;


	SurfaceCallback(VideoCore player) {
		this.player = player;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.log("surfaceChanged");
		Logger.log("surfaceChanged -- width= "+width);
		Logger.log("surfaceChanged -- height= "+height);
		player.surfaceReady = true;
		// pendingAd is cleared before playAd runs, so a later surfaceChanged does not replay the
		// same adData.
		if(player.pendingAd){
			player.pendingAd = false;
			player.playAd(player.adData);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.log("surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log("surfaceDestroyed");
		player.release();
		player.activity.finish();
	}

}
