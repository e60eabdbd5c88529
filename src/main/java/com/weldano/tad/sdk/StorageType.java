/*
 * Tells JarDownloadThread whether a jar path is on external storage or is an app-private file.
 */
package com.weldano.tad.sdk;

enum StorageType {
	Sdcard, Local
}
