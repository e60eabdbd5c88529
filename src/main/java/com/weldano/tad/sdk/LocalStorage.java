/*
 * Places the jar among the app's private files.
 */
package com.weldano.tad.sdk;

import android.content.Context;

class LocalStorage extends JarStorage {

	private Context context;
	private String fileName;

	public LocalStorage(SdkUpdater owner, Context context, String fileName) {
		super(owner);

		this.context = context;
		this.fileName = fileName;
	}

	@Override
	public String resolvePath() {
		// Resolves against the app's files directory, so e.g. T_AD_2.40.jar becomes an absolute
		// path there; getFileStreamPath only builds the path and creates nothing.
		setPath(context.getFileStreamPath(fileName).getAbsolutePath());
		return getPath();
	}

	@Override
	public StorageType getStorageType() {
		return StorageType.Local;
	}
}
