/*
 * Keeps the engine's clips by id and forwards each play, stop, pause and resume to the matching
 * MidasClip. An id it does not hold answers RESULT_ERROR (-1). Subclasses fill the map, and
 * clipFree and freeAll release the players.
 */
package co.kr.renmelor.audio;

import java.util.HashMap;

/**
 * The clip operations the media and music managers share, by the engine's clip id.
 */
abstract class MidasClipManager {
	protected final HashMap<Long, MidasClip> clips = new HashMap<Long, MidasClip>();

	public int clipPlay(long clipId, boolean bForceStart) {
		MidasClip clip = clips.get(clipId);
		return clip == null ? MidasClip.RESULT_ERROR : clip.play(bForceStart);
	}

	public int clipStop(long clipId) {
		MidasClip clip = clips.get(clipId);
		return clip == null ? MidasClip.RESULT_ERROR : clip.stop();
	}

	public int clipPause(long clipId) {
		MidasClip clip = clips.get(clipId);
		return clip == null ? MidasClip.RESULT_ERROR : clip.pause();
	}

	public int clipResume(long clipId) {
		MidasClip clip = clips.get(clipId);
		return clip == null ? MidasClip.RESULT_ERROR : clip.resume();
	}

	public int clipFree(long clipId) {
		// remove finds the clip and takes it out in one step, so a second free of the same id
		// finds nothing and returns -1.
		MidasClip clip = clips.remove(clipId);
		if (clip == null) {
			return MidasClip.RESULT_ERROR;
		}
		clip.free();
		return MidasClip.RESULT_SUCCESS;
	}

	protected void freeAll() {
		for (MidasClip clip : clips.values()) {
			clip.free();
		}
		clips.clear();
	}
}
