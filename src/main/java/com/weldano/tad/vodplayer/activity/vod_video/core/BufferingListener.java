/*
 * Relays MediaPlayer buffering progress into the load message and state flags of the shared
 * VideoCore.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.media.MediaPlayer;

import com.weldano.tad.vodplayer.log.Logger;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final VideoCore player;

	BufferingListener(VideoCore player) {
		this.player = player;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(!player.bufferFull){
			Logger.log("onBufferingUpdate:" + percent);
			player.setLoadMsg(percent);
			// After a 100 report sets bufferFull, later updates skip the load message, but any
			// value under 100 still clears complete.
			player.bufferFull = percent == 100;
		}
		if (percent < 100) {
			player.complete = false;
		}

	}

}
