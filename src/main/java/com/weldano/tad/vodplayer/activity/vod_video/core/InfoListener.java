/*
 * Logs each MediaPlayer info event and clears the cover view's background for one specific what
 * and extra pair.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.media.MediaPlayer;

import com.weldano.tad.vodplayer.log.Logger;

class InfoListener implements MediaPlayer.OnInfoListener {

	final VideoCore player;


	InfoListener(VideoCore player) {
		this.player = player;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.log("onInfo what :" + what);
		Logger.log("onInfo extra :" + extra);
		// Only MEDIA_INFO_UNKNOWN with extra 44 makes the cover transparent; every other event is
		// just logged.
		if (what == MediaPlayer.MEDIA_INFO_UNKNOWN && extra == 44) {
			player.coverView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		return false;
	}

}
