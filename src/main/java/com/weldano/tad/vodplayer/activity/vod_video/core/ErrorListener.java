/*
 * On a playback error, signals the UI, sends an error log, releases the player and closes the
 * activity.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.media.MediaPlayer;

import com.weldano.tad.vodplayer.log.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {

	final VideoCore player;


	ErrorListener(VideoCore player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.log("onError-what:" + what + ",extra:" + extra);
		player.uiHandle(1);
		player.sendErrorLog();
		player.release();
		player.activity.finish();
		// False marks the error unhandled, so MediaPlayer then calls its completion listener.
		return false;
	}

}
