/*
 * Covers the SDK update path. When the ad answer names a newer SDK version, the jar is fetched
 * once from /sdk/ and its path and version are stored in AdConfigManager. An equal version is not
 * fetched. A stored jar that fails to load leaves the controller on the built-in SDK with its
 * render manager in place.
 */
package com.weldano.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import android.app.Activity;
import android.os.Environment;

import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.config.SdkConfigKey;
import com.weldano.tad.sdk.view.RollingView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A newer SDK named by the ad answer is downloaded and stored; the built-in SDK stays the fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkUpdateTest {
	private AdServer server;
	private Activity activity;

	@Before
	public void start() throws Exception {
		server = Ads.server();
		server.requests.clear();
		Ads.resetSdk();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private AdView showAdView() throws Exception {
		AdView adView = AdView.createAdView(activity);
		activity.setContentView(adView);
		Ads.until(() -> Ads.child(adView, RollingView.class) != null);
		return adView;
	}

	@Test
	public void aNewerSdkIsDownloadedAndItsPathAndVersionStored() throws Exception {
		// Shared storage is reported as mounted, so the test shows the jar still lands in
		// app-private storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.newSdkVersion = "2.40";
		try {
			showAdView();
			Ads.until(() -> AdConfigManager.getInstance().getSdkInfo(activity) != null);
		} finally {
			// Cleared in finally so that a failed wait does not leave the next test with a newer
			// SDK on offer.
			server.newSdkVersion = null;
		}
		Hashtable<String, String> sdk = AdConfigManager.getInstance().getSdkInfo(activity);
		assertEquals("2.40", sdk.get(SdkConfigKey.SdkVersion.toString()));
		File jar = new File(sdk.get(SdkConfigKey.SdkApkPath.toString()));
		// The file name is T_AD_ followed by the version and .jar.
		assertEquals("T_AD_2.40.jar", jar.getName());
		// the code is kept where other apps cannot write, even with shared storage mounted
		assertEquals(activity.getFilesDir(), jar.getParentFile());
		assertTrue(jar.length() > 0);
		assertEquals(1, server.requestsTo("/sdk/").size());
	}

	@Test
	public void theSameOrAnOlderSdkIsNotDownloaded() throws Exception {
		server.newSdkVersion = "2.39";
		try {
			showAdView();
			// A second of idle time gives any download the chance to start before the checks.
			Ads.idleFor(1000);
		} finally {
			server.newSdkVersion = null;
		}
		assertTrue(server.requestsTo("/sdk/").isEmpty());
		assertNull(AdConfigManager.getInstance().getSdkInfo(activity));
	}

	@Test
	public void aStoredSdkThatCannotLoadFallsBackToTheBuiltInOne() throws Exception {
		File jar = new File(activity.getFilesDir(), "T_AD_2.40.jar");
		FileOutputStream out = new FileOutputStream(jar);
		// These bytes are not a dex file, so loading the stored SDK fails.
		out.write("not a dex".getBytes());
		out.close();
		AdConfigManager.getInstance().saveSdkApkPath(activity, jar.getAbsolutePath());
		AdConfigManager.getInstance().saveStoredInfo(activity, "2.40");

		AdView adView = showAdView();
		AdController controller = ReflectionHelpers.getField(adView, "controller");
		// the stored SDK was tried: its code directory exists, but it did not load
		assertTrue(new File(activity.getCacheDir(), "2.40").isDirectory());
		// sdkLoaded is false while a render manager is present, which means the built-in SDK took
		// over.
		assertFalse(controller.sdkLoaded);
		assertNotNull(controller.renderManager);
	}
}
