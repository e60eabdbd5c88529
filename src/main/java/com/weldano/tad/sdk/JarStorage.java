/*
 * Base for choosing where a downloaded jar goes; resolvePath computes and caches the path that
 * getPath then returns.
 */
package com.weldano.tad.sdk;

abstract class JarStorage {
	private String path;
	final SdkUpdater owner;

	JarStorage(SdkUpdater owner) {
		this.owner = owner;
	}


	public abstract String resolvePath();

	protected void setPath(String path) {
		this.path = path;
	}


	public abstract StorageType getStorageType();


	public String getPath() {
		return path;
	}
}
