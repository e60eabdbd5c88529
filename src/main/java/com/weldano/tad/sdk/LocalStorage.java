package com.weldano.tad.sdk;

import android.content.Context;

class LocalStorage extends JarStorage {

	private Context context;
	private String fileName;
	final SdkUpdater owner3;

	public LocalStorage(SdkUpdater owner, Context context, String fileName) {
		super(owner);

		this.owner3 = owner;
		this.context = context;
		this.fileName = fileName;
	}

	@Override
	public String resolvePath() {
		setPath(context.getFileStreamPath(fileName).getAbsolutePath());
		return getPath();
	}

	@Override
	public StorageType getStorageType() {
		return StorageType.Local;
	}
}
