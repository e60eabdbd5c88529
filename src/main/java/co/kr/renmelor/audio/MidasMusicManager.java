package co.kr.renmelor.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Music clips played from regions of the VFS asset; a clip's offset counts from the asset's start.
 * The volume runs from 0 to 100 and applies to every clip.
 */
public class MidasMusicManager extends MidasClipManager {
	private static MidasMusicManager instance = null;

	private final AssetFileDescriptor vfs;
	private final long vfsStartOffset;
	/**
	 * Kept so clips put later start at the current volume.
	 */
	private int volume = 100;

	private MidasMusicManager(AssetFileDescriptor vfs, long vfsStartOffset) {
		this.vfs = vfs;
		this.vfsStartOffset = vfsStartOffset;
	}

	public static void createMusicManager(Context context, AssetFileDescriptor vfs, long vfsStartOffset) {
		if (instance == null) {
			instance = new MidasMusicManager(vfs, vfsStartOffset);
		}
	}

	public static MidasMusicManager getInstance() {
		return instance;
	}

	public static void destroyMusicManager() {
		if (instance != null) {
			instance.freeAll();
		}
		instance = null;
	}

	/**
	 * Returns 0, or -1 without the asset or when the region cannot be played.
	 */
	public int putClip(long clipId, long offset, long length) {
		// Freed first, so a failed put leaves no clip under the id.
		clipFree(clipId);
		if (vfs == null) {
			return MidasClip.RESULT_ERROR;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			// The asset's start is added because a clip's offset counts from the asset, not from
			// the file under the descriptor.
			player.setDataSource(vfs.getFileDescriptor(), vfsStartOffset + offset, length);
			// Music clips never loop.
			clips.put(clipId, new MidasClip(player, false, volume));
		} catch (Exception e) {
			// No clip took the player, so it is released here.
			player.release();
			return MidasClip.RESULT_ERROR;
		}
		return MidasClip.RESULT_SUCCESS;
	}

	public void setVolume(int volume) {
		this.volume = volume;
		for (MidasClip clip : clips.values()) {
			clip.setVolume(volume);
		}
	}

	public int getVolume() {
		return volume;
	}
}
