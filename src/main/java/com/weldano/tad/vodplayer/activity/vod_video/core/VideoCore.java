package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.View;

import com.weldano.tad.vodplayer.activity.PlayerBase;
import com.weldano.tad.vodplayer.log.Logger;

/**
 * Plays one video after another on a TadSurfaceView. A video asked for before the surface is
 * ready plays when the surface first changes size; preparing runs off the UI thread.
 */
public abstract class VideoCore extends PlayerBase {

	public boolean bufferFull;
	public boolean complete;
	public boolean playing;
	public boolean pendingAd;
	/**
	 * Until true, playAd only records the URL and sets pendingAd.
	 */
	boolean surfaceReady;

	public int duration;

	public Activity activity;
	public Resources context;
	public MediaPlayer mediaPlayer;

	/** Covers the video until its first frame is drawn. */
	public View coverView;

	/** The video asked for last. */
	public String adData;

	public TadSurfaceView surfaceView;

	protected VideoCore(Activity activity) {
		this.activity = activity;
		this.context = activity.getResources();
	}

	protected void setSurfaceView(TadSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		surfaceView.getHolder().addCallback(new SurfaceCallback(this));
	}

	public void playAd(String url) {
		// Recorded first, so a pending or failed video can be asked for again through adData.
		adData = url;
		if (!surfaceReady) {
			pendingAd = true;
			return;
		}
		// The old player is released before a new one is prepared, so two never play at once.
		release();
		bufferFull = false;
		complete = false;
		// mediaPlayer stays null until PrepareTask has finished preparing.
		new PrepareTask(this, url).execute();
	}

	/**
	 * Runs off the UI thread. A video that cannot be prepared takes the error path on the UI thread.
	 */
	public void preparePlayer(String url) {
		final MediaPlayer player = new MediaPlayer();
		player.setOnBufferingUpdateListener(new BufferingListener(this));
		player.setOnCompletionListener(new CompletionListener(this));
		player.setOnErrorListener(new ErrorListener(this));
		player.setOnInfoListener(new InfoListener(this));
		try {
			player.setDataSource(url);
			player.setDisplay(surfaceView.getHolder());
			player.prepare();
			// duration is set before mediaPlayer, so a non-null player always has its duration in
			// place.
			duration = player.getDuration();
			mediaPlayer = player;
		} catch (final Exception e) {
			Logger.log("preparePlayer:" + e);
			// The failed player is released here; mediaPlayer is left as it was.
			player.release();
			// Error handling touches the UI, so it is posted to the UI thread with a null player.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new ErrorListener(VideoCore.this).onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}

	public void release() {
		// Calling it again only clears playing once more.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playing = false;
	}

	public abstract void setLoadMsg(int percent);

	public abstract void setComplete();

	public abstract void uiHandle(int state);

	public abstract void sendErrorLog();

	public abstract void loadingHide();

	public abstract void startDetect();

	public abstract void starttimeSave();
}
