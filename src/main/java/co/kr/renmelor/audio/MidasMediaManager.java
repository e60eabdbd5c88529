package co.kr.renmelor.audio;

import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;

/**
 * WIPI media clips whose data the engine hands over as bytes; the clip id is the engine's handle.
 * The volume is the music stream's, from 0 to 100.
 */
public class MidasMediaManager extends MidasClipManager {
	/** 클립 상태 */
	public static final int CLIP_STATUS_STOPPED = 0;
	public static final int CLIP_STATUS_PLAYING = 1;
	public static final int CLIP_STATUS_PAUSED = 2;

	private static MidasMediaManager instance = null;

	private final AudioManager audioManager;

	private MidasMediaManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public static void createMediaManager(AudioManager audioManager) {
		if (instance == null) {
			instance = new MidasMediaManager(audioManager);
		}
	}

	public static MidasMediaManager getInstance() {
		return instance;
	}

	public static void destroyMediaManager() {
		if (instance != null) {
			instance.freeAll();
		}
		instance = null;
	}

	/**
	 * The clip's bytes, played from memory.
	 */
	private static class ByteDataSource extends MediaDataSource {
		private final byte[] data;

		ByteDataSource(byte[] data) {
			this.data = data;
		}

		@Override
		public int readAt(long position, byte[] buffer, int offset, int size) {
			// -1 tells MediaPlayer the end of the data is reached.
			if (position >= data.length) {
				return -1;
			}
			// Never more than what is left: reading 20 bytes at 90 of 100 gives 10.
			int count = (int) Math.min(size, data.length - position);
			System.arraycopy(data, (int) position, buffer, offset, count);
			return count;
		}

		@Override
		public long getSize() {
			return data.length;
		}

		@Override
		public void close() {
		}
	}

	/**
	 * Prepares the first len bytes of data as the clip; an earlier clip with the id is freed.
	 * Returns 0, or -1 when the data cannot be played.
	 */
	public int putClip(long clipId, int format, int isRepeat, byte[] data, int len, int w, int h, int bpp, int freq) {
		// Freed first, so a failed put leaves no clip under the id.
		clipFree(clipId);
		if (data == null || len <= 0 || len > data.length) {
			return MidasClip.RESULT_ERROR;
		}
		// Only the first len bytes are kept, in an array of their own.
		byte[] bytes = new byte[len];
		System.arraycopy(data, 0, bytes, 0, len);
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(new ByteDataSource(bytes));
			clips.put(clipId, new MidasClip(player, isRepeat != 0, 100));
		} catch (Exception e) {
			// No clip took the player, so it is released here.
			player.release();
			return MidasClip.RESULT_ERROR;
		}
		return MidasClip.RESULT_SUCCESS;
	}

	/**
	 * CLIP_STATUS_STOPPED, CLIP_STATUS_PLAYING or CLIP_STATUS_PAUSED, or -1 for no such clip.
	 */
	public int getClipStatus(long clipId) {
		MidasClip clip = clips.get(clipId);
		return clip == null ? MidasClip.RESULT_ERROR : clip.getStatus();
	}

	public void setVolume(int volume) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer scaling to the stream's steps: 50 with a maximum of 15 sets 7. Flag 0 shows no
		// volume panel.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume * max / 100, 0);
	}

	public int getVolume() {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The reverse scale: 7 of 15 reads as 46, so a value set may not read back the same.
		return max == 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
	}
}
