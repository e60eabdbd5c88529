/*
 * Prepares the player for a URL on a background thread, then on the UI thread hides loading,
 * starts detection in landscape and saves the start time.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.content.res.Configuration;
import android.os.AsyncTask;

class PrepareTask extends AsyncTask<Integer, Void, Integer> {

	final VideoCore player;
	private final String url;

	PrepareTask(VideoCore player, String url) {
		this.player = player;
		this.url = url;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		player.preparePlayer(url);
		player.playing = false;
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		player.loadingHide();
		// Detection starts only when the current configuration is landscape; other orientations
		// skip it.
		if (Configuration.ORIENTATION_LANDSCAPE == player.context.getConfiguration().orientation)
			player.startDetect();
		player.starttimeSave();
	}
}
