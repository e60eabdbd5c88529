package co.kr.renmelor.resource;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Assets for the engine. The engine names an asset once and gets a key for it, then has the asset
 * read into buffers it allocates; it also records which buffer holds which resource.
 */
public class MidasAssetManager {
	private static MidasAssetManager instance = null;

	private final AssetManager assetManager;
	private final HashMap<String, Integer> keys = new HashMap<String, Integer>();
	private final HashMap<Integer, String> names = new HashMap<Integer, String>();
	private final HashMap<Long, Integer> bufferResources = new HashMap<Long, Integer>();

	private MidasAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public static void createAssetManager(AssetManager assetManager) {
		if (instance == null) {
			instance = new MidasAssetManager(assetManager);
		}
	}

	public static MidasAssetManager getInstance() {
		return instance;
	}

	public static void destroyAssetManager() {
		instance = null;
	}

	/**
	 * The same name always gets the same key; keys start at 1.
	 */
	public int getUniqueNumberFromStrings(String name) {
		Integer key = keys.get(name);
		if (key == null) {
			// Unique because keys are never removed: the third new name gets 3.
			key = keys.size() + 1;
			keys.put(name, key);
			names.put(key, name);
		}
		return key;
	}

	public String getUniqueAssetNameFromID(int key) {
		return names.get(key);
	}

	/**
	 * Reads the asset into buf from offset on. Returns the bytes read, or -1 for an unknown key or
	 * an asset that cannot be read.
	 */
	public int loadAsset(int resKey, byte[] buf, int offset) {
		String name = names.get(resKey);
		if (name == null) {
			return -1;
		}
		InputStream in = null;
		try {
			in = assetManager.open(name);
			int total = 0;
			int count;
			// read may return fewer bytes than asked, hence the loop; it ends when buf is full
			// from offset on or the asset ends, and a longer asset is cut short.
			while (offset + total < buf.length && (count = in.read(buf, offset + total, buf.length - offset - total)) > 0) {
				total += count;
			}
			// 0 when buf has no room past offset.
			return total;
		} catch (IOException e) {
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void attachBufferIDtoResourceID(long bufferId, int resourceId) {
		// A later attach for the same buffer replaces the earlier resource.
		bufferResources.put(bufferId, resourceId);
	}

	public void detachBufferIDfromResourceID(long bufferId) {
		bufferResources.remove(bufferId);
	}

	/**
	 * The size in bytes, or -1 for a missing asset.
	 */
	public int getAssetSize(String assetName) {
		try {
			AssetFileDescriptor afd = assetManager.openFd(assetName);
			int length = (int) afd.getLength();
			afd.close();
			return length;
		} catch (IOException e) {
			// a compressed asset has no descriptor; its stream is counted
		}
		InputStream in = null;
		try {
			in = assetManager.open(assetName);
			// Counting the stream reads and decompresses the whole asset.
			byte[] buffer = new byte[4096];
			int total = 0;
			int count;
			while ((count = in.read(buffer)) > 0) {
				total += count;
			}
			return total;
		} catch (IOException e) {
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
