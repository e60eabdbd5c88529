/*
 * Downloads a new SDK jar on a background thread and records it for later loading. run calls
 * download and then notifies the listener, whether or not the download succeeded. download writes
 * the response to the path chosen by the JarStorage. Only after a complete write does it save the
 * version and the jar path.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.config.AdConfigManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class JarDownloadThread extends Thread {
	private boolean running;
	String url;
	Context context;
	JarStorage storage;
	String version;
	CompletionListener listener;
	final SdkUpdater owner;

	public JarDownloadThread(SdkUpdater owner, Context context, JarStorage storage, String url, String version) {
		this.owner = owner;
		this.storage = storage;
		this.context = context;
		this.url = url;
		this.version = version;
	}

	public JarDownloadThread(SdkUpdater owner, Context context, JarStorage storage, String url, String version,
			CompletionListener listener) {
		this(owner, context, storage, url, version);
		this.listener = listener;
	}

	private void download() {
		URL urlForUpdate = null;
		HttpURLConnection conn = null;
		InputStream input = null;
		FileOutputStream output = null;

		// Copy buffer; the body is streamed in chunks of up to 1024 bytes.
		final byte data[] = new byte[1024];

		final String dest = storage.resolvePath();
		final StorageType storageType = storage.getStorageType();

		try {
			urlForUpdate = new URL(url);
			conn = (HttpURLConnection) urlForUpdate.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			int count;
			File file;

			switch (storageType) {
			case Sdcard:
				file = new File(dest);
				// An older file is deleted and the stream is opened without append, so a new
				// download never adds to stale bytes.
				if (file.exists()) {
					file.delete();
				}
				output = new FileOutputStream(file, false);
				break;
			default:
				// dest is an absolute path; the private file API takes a bare file name
				file = context.getFileStreamPath(new File(dest).getName());
				if (file.exists()) {
					file.delete();
				}
				output = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
				break;
			}

			Logger.info("*live before BufferedInputStream" + urlForUpdate.toString());
			input = new BufferedInputStream(urlForUpdate.openStream());
			while ((count = input.read(data)) != -1) {

				output.write(data, 0, count);

			}
			output.flush();

			Logger.info("*live downloaded complete");
		} catch (Exception e) {
			Logger.error("!E0048: failed to download new sdk version", e);
			// On failure this return skips the version and path saves below, while finally still
			// closes the streams and the connection.
			return;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}

			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached only after the whole body was written and the streams were closed.
		SdkContext.getInstance().setStoredAppInfo(context, version);
		AdConfigManager.getInstance().saveSdkApkPath(context, dest);

		Logger.info("!storage type:" + storageType);
		Logger.info("!installed path:" + dest);
	}

	@Override
	public void run() {
		download();
		running = false;

		// Called after failures too, so this call alone does not tell the listener whether the
		// download succeeded.
		if (listener != null) {
			listener.onComplete();
		}
	}
}
