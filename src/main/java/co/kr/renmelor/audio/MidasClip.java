package co.kr.renmelor.audio;

import android.media.MediaPlayer;

/**
 * One prepared MediaPlayer clip and its WIPI status, shared by the media and music managers.
 */
class MidasClip implements MediaPlayer.OnCompletionListener {
	/**
	 * Results the managers pass back to the engine: 0 for success, -1 for an unknown clip or a
	 * state the call does not fit.
	 */
	static final int RESULT_SUCCESS = 0;
	static final int RESULT_ERROR = -1;

	private final MediaPlayer player;
	private int status = MidasMediaManager.CLIP_STATUS_STOPPED;

	/**
	 * The player must have its data source set.
	 */
	MidasClip(MediaPlayer player, boolean repeat, int volume) throws java.io.IOException {
		this.player = player;
		player.setLooping(repeat);
		player.setOnCompletionListener(this);
		// prepare() is synchronous, so a constructed clip is ready to start; if it throws, the
		// caller still owns the player and releases it.
		player.prepare();
		setVolume(volume);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A looping player never completes, so a repeating clip stays PLAYING until it is stopped
		// or paused.
		status = MidasMediaManager.CLIP_STATUS_STOPPED;
	}

	/**
	 * A clip already playing goes on unless the start is forced, which plays it from the start.
	 */
	int play(boolean forceStart) {
		if (status == MidasMediaManager.CLIP_STATUS_PLAYING && !forceStart) {
			return RESULT_SUCCESS;
		}
		// Seeking first makes both a forced start and a start after completion play from the
		// beginning.
		player.seekTo(0);
		player.start();
		status = MidasMediaManager.CLIP_STATUS_PLAYING;
		return RESULT_SUCCESS;
	}

	int stop() {
		if (status == MidasMediaManager.CLIP_STATUS_STOPPED) {
			return RESULT_SUCCESS;
		}
		// Pause and seek rather than MediaPlayer.stop(), which would need another prepare before
		// the next start.
		player.pause();
		player.seekTo(0);
		status = MidasMediaManager.CLIP_STATUS_STOPPED;
		return RESULT_SUCCESS;
	}

	int pause() {
		if (status != MidasMediaManager.CLIP_STATUS_PLAYING) {
			return RESULT_ERROR;
		}
		player.pause();
		status = MidasMediaManager.CLIP_STATUS_PAUSED;
		return RESULT_SUCCESS;
	}

	int resume() {
		if (status != MidasMediaManager.CLIP_STATUS_PAUSED) {
			return RESULT_ERROR;
		}
		player.start();
		status = MidasMediaManager.CLIP_STATUS_PLAYING;
		return RESULT_SUCCESS;
	}

	int getStatus() {
		return status;
	}

	/**
	 * The volume runs from 0 to 100.
	 */
	void setVolume(int volume) {
		// 100 is full gain 1.0 and 50 gives 0.5, the same on both channels.
		player.setVolume(volume / 100f, volume / 100f);
	}

	void free() {
		player.release();
	}
}
