/*
 * Callback that JarDownloadThread calls once its download attempt has ended.
 */
package com.weldano.tad.sdk;

public interface CompletionListener {
	public void onComplete();
}
