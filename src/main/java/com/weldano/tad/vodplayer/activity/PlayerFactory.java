package com.weldano.tad.vodplayer.activity;

import android.app.Activity;

import com.weldano.tad.vodplayer.activity.vod_video.VodVideoPlayer;

/**
 * Makes the player for a kind of multimedia; every kind plays in the video player.
 */
public class PlayerFactory {

	public PlayerFactory() {
	}

	/**
	 * Every key, including null, gives a new VodVideoPlayer.
	 */
	public static PlayerBase getPlayer(String multimediaKey, Activity activity) {
		return new VodVideoPlayer(activity);
	}
}
