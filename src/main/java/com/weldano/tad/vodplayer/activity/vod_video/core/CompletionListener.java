/*
 * Marks the shared VideoCore stopped and complete when playback ends, then calls setComplete.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.media.MediaPlayer;

import com.weldano.tad.vodplayer.log.Logger;

class CompletionListener implements MediaPlayer.OnCompletionListener {


	final VideoCore player;

	CompletionListener(VideoCore player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.playing = false;
		Logger.log("onCompletion");
		if(mp != null){
			// Duration is read only when a player is passed; otherwise the prior value is kept.
			player.duration = mp.getDuration();
		}
		player.complete = true;
		player.setComplete();
	}

}
