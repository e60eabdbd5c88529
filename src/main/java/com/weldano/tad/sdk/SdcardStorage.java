/*
 * Places the jar on external storage.
 */
package com.weldano.tad.sdk;

import android.os.Environment;

import java.io.File;

class SdcardStorage extends JarStorage {

	private String fileName;

	public SdcardStorage(SdkUpdater owner, String fileName) {
		super(owner);

		this.fileName = fileName;
	}

	@Override
	public String resolvePath() {
		File directory = new File(Environment.getExternalStorageDirectory(), "inappad");
		// Uses an inappad folder on external storage and creates it if missing. If mkdir fails,
		// the external storage root is used instead, so the path becomes root/fileName.
		String path = directory.exists() ? directory.getAbsolutePath() : directory.mkdir() ? directory.getAbsolutePath()
				: Environment.getExternalStorageDirectory().getAbsolutePath();

		setPath(new StringBuffer(path).append('/').append(fileName).toString());

		return getPath();
	}

	@Override
	public StorageType getStorageType() {
		return StorageType.Sdcard;
	}
}
