/*
 * Takes the app's internal and external files directories once, when created, and answers paths
 * and StatFs free and total byte counts from them. getInstance returns null until
 * createStorageManager has run.
 */
package co.kr.renmelor.resource;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Where the engine keeps its files, and how much room there is, in bytes. Without external
 * storage its location is null and its sizes 0.
 */
public class MidasStorageManager {
	private static MidasStorageManager instance = null;

	private final File internalDir;
	private final File externalDir;

	private MidasStorageManager(Context context) {
		internalDir = context.getFilesDir();
		// getExternalFilesDir returns null when shared storage is unavailable, and every external
		// method checks for that.
		externalDir = context.getExternalFilesDir(null);
	}

	public static void createStorageManager(Context context) {
		if (instance == null) {
			instance = new MidasStorageManager(context);
		}
	}

	public static MidasStorageManager getInstance() {
		return instance;
	}

	public static void destroyStorageManager() {
		instance = null;
	}

	public String getInternalStorageLocation() {
		return internalDir.getAbsolutePath();
	}

	public String getExternalStorageLocation() {
		return externalDir == null ? null : externalDir.getAbsolutePath();
	}

	public long getAvailableInternalMemorySize() {
		// A new StatFs is built on each call, so the figures are current rather than taken at
		// creation.
		return new StatFs(internalDir.getPath()).getAvailableBytes();
	}

	public long getTotalInternalMemorySize() {
		return new StatFs(internalDir.getPath()).getTotalBytes();
	}

	public long getAvailableExternalMemorySize() {
		// 0 is also the answer when there is no storage, so a full external volume and a missing
		// one look the same here.
		return externalDir == null ? 0 : new StatFs(externalDir.getPath()).getAvailableBytes();
	}

	public long getTotalExternalMemorySize() {
		return externalDir == null ? 0 : new StatFs(externalDir.getPath()).getTotalBytes();
	}
}
