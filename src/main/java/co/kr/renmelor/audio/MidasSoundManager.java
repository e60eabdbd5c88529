package co.kr.renmelor.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sound effects loaded into a SoundPool from regions of the VFS asset; a clip's offset counts
 * from the asset's start. The volume runs from 0 to 100 and applies to every clip.
 */
public class MidasSoundManager {
	private static MidasSoundManager instance = null;

	/** 동시에 낼 수 있는 효과음 수 */
	private static final int MAX_STREAMS = 8;

	/**
	 * One loaded sound and the stream it plays on, 0 while not playing.
	 */
	private static class SoundClip {
		final int soundId;
		final boolean repeat;
		int streamId;

		SoundClip(int soundId, boolean repeat) {
			this.soundId = soundId;
			this.repeat = repeat;
		}
	}

	private final AssetFileDescriptor vfs;
	private final long vfsStartOffset;
	private final SoundPool soundPool;
	private int volume = 100;
	private HashMap<Long, SoundClip> clips = new HashMap<Long, SoundClip>();

	private MidasSoundManager(AssetFileDescriptor vfs, long vfsStartOffset) {
		this.vfs = vfs;
		this.vfsStartOffset = vfsStartOffset;
		// At most MAX_STREAMS sounds play at once across all clips.
		this.soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
	}

	public static void createSoundManager(Context context, AssetFileDescriptor vfs, long vfsStartOffset) {
		if (instance == null) {
			instance = new MidasSoundManager(vfs, vfsStartOffset);
		}
	}

	public static MidasSoundManager getInstance() {
		return instance;
	}

	public static void destroySoundManager() {
		if (instance != null) {
			// Releasing the pool ends every stream and unloads every sound, so the clips are only
			// forgotten.
			instance.soundPool.release();
			instance.clips.clear();
		}
		instance = null;
	}

	/**
	 * Returns 0, or -1 without the asset.
	 */
	public int putClip(long clipId, long offset, long length, int isRepeat) {
		clipFree(clipId);
		if (vfs == null) {
			return MidasClip.RESULT_ERROR;
		}
		// load is asynchronous; success here means only that loading began, and a play before it
		// ends gets stream 0 and returns RESULT_ERROR.
		int soundId = soundPool.load(vfs.getFileDescriptor(), vfsStartOffset + offset, length, 1);
		clips.put(clipId, new SoundClip(soundId, isRepeat != 0));
		return MidasClip.RESULT_SUCCESS;
	}

	/**
	 * A repeating sound already playing goes on unless the start is forced, which plays it anew.
	 * SoundPool reports no end of a stream, so a sound that does not repeat is played anew each time.
	 */
	public int clipPlay(long clipId, boolean bForceStart) {
		SoundClip clip = clips.get(clipId);
		if (clip == null) {
			return MidasClip.RESULT_ERROR;
		}
		if (clip.streamId != 0) {
			if (clip.repeat && !bForceStart) {
				return MidasClip.RESULT_SUCCESS;
			}
			// The old stream stops first so one clip never holds two streams.
			soundPool.stop(clip.streamId);
		}
		float level = volume / 100f;
		// Loop -1 repeats until stopped, 0 plays once; priority 1, rate 1 is normal speed.
		clip.streamId = soundPool.play(clip.soundId, level, level, 1, clip.repeat ? -1 : 0, 1f);
		return clip.streamId == 0 ? MidasClip.RESULT_ERROR : MidasClip.RESULT_SUCCESS;
	}

	public int clipStop(long clipId) {
		SoundClip clip = clips.get(clipId);
		if (clip == null) {
			return MidasClip.RESULT_ERROR;
		}
		soundPool.stop(clip.streamId);
		// Reset so the next play starts a new stream and pause and resume return RESULT_ERROR.
		clip.streamId = 0;
		return MidasClip.RESULT_SUCCESS;
	}

	public int clipPause(long clipId) {
		SoundClip clip = clips.get(clipId);
		// A sound that does not repeat keeps its stream id after it ends, since SoundPool reports
		// no end.
		if (clip == null || clip.streamId == 0) {
			return MidasClip.RESULT_ERROR;
		}
		soundPool.pause(clip.streamId);
		return MidasClip.RESULT_SUCCESS;
	}

	public int clipResume(long clipId) {
		SoundClip clip = clips.get(clipId);
		if (clip == null || clip.streamId == 0) {
			return MidasClip.RESULT_ERROR;
		}
		soundPool.resume(clip.streamId);
		return MidasClip.RESULT_SUCCESS;
	}

	public int clipFree(long clipId) {
		SoundClip clip = clips.remove(clipId);
		if (clip == null) {
			return MidasClip.RESULT_ERROR;
		}
		soundPool.stop(clip.streamId);
		soundPool.unload(clip.soundId);
		return MidasClip.RESULT_SUCCESS;
	}

	public void setVolume(int volume) {
		this.volume = volume;
		for (SoundClip clip : clips.values()) {
			if (clip.streamId != 0) {
				// Clips without a stream take the new level at their next play.
				soundPool.setVolume(clip.streamId, volume / 100f, volume / 100f);
			}
		}
	}

	public int getVolume() {
		return volume;
	}
}
