/*
 * Singleton that starts a background download of a newer SDK jar. download compares the stored
 * version with the offered one through isNewerVersion and names the file through getJarFileName.
 * It hands both to a JarDownloadThread that writes into app-private storage.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.util.StringTokenizer;

public final class SdkUpdater {
	private static final SdkUpdater INSTANCE = new SdkUpdater();
	JarDownloadThread downloadThread;

	private SdkUpdater() {

	}

	public static SdkUpdater getInstance() {
		return INSTANCE;
	}

	private String getJarFileName(String version) {
		// E.g. version 2.40 gives T_AD_2.40.jar.
		return new StringBuffer("T_AD_").append(version).append(".jar").toString();
	}

	// Only the minor versions are compared, and only when the major versions are equal.
	public static boolean isNewerVersion(String currentVersion, String comparingVersion) {
		boolean result = false;
		if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(comparingVersion)) {
			StringTokenizer tokenizerCurrent = new StringTokenizer(currentVersion, ". ");
			StringTokenizer tokenizerNew = new StringTokenizer(comparingVersion, ". ");

			if (tokenizerCurrent.hasMoreElements() && tokenizerNew.hasMoreElements()) {
				final String strCurrentMajorVersion = tokenizerCurrent.nextToken();
				final String strNewMajorVersion = tokenizerNew.nextToken();

				if (TextUtils.isEmpty(strCurrentMajorVersion) || TextUtils.isEmpty(strNewMajorVersion)) {
					return false;
				}

				if (strCurrentMajorVersion.equals(strNewMajorVersion)) {
					if (tokenizerCurrent.hasMoreElements() && tokenizerNew.hasMoreElements()) {
						final String strCurrentMinorVersion = tokenizerCurrent.nextToken();
						final String strNewMinorVersion = tokenizerNew.nextToken();

						if (TextUtils.isEmpty(strCurrentMinorVersion) || TextUtils.isEmpty(strNewMinorVersion)) {
							return false;
						}

						if (Integer.parseInt(strCurrentMinorVersion) < Integer.parseInt(strNewMinorVersion)) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	private boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public void download(Context context, String url, String comparingVersion, CompletionListener listener) {
		// A set downloadThread blocks further downloads, so no second thread starts while the
		// field stays set.
		if (downloadThread == null && isNewerVersion(SdkContext.getInstance().getStoredInfo(), comparingVersion)) {
			final String fileName = getJarFileName(comparingVersion);
			// code that is loaded must not lie where other apps can write
			JarStorage storage = new LocalStorage(this, context, fileName);
			downloadThread = new JarDownloadThread(this, context, storage, url, comparingVersion, listener);
			downloadThread.start();
		}
	}
}
