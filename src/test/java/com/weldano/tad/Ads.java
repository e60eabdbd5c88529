package com.weldano.tad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.vodplayer.VODPlayerMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the SDK's tests share: the ad-server stand-in the SDK is pointed at, the permissions the
 * SDK checks, waiting on the SDK's threads, and screenshots.
 */
public final class Ads {

	private Ads() {
	}

	/** The stand-in, with ServerConfig and VODPlayerMain pointed at it; call it before the first AdView. */
	public static AdServer server() throws IOException {
		// The SDK reads these static URLs when it connects, so they are set before any AdView
		// exists.
		AdServer server = AdServer.start();
		ServerConfig.serverUrl = server.base;
		// The trailing slash is part of the request path the SDK builds on.
		ServerConfig.inappRequestUrl = server.base + "bin/InappRequest/";
		ServerConfig.videoIdUrl = server.base + "video.do?site_id=google";
		ServerConfig.policyUrl = server.base + "getLatestPolicyInfo.do";
		VODPlayerMain.metaDataUrl = server.base + "vodmeta.do";
		// Granted because the SDK refuses to run without these permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		return server;
	}

	/** Puts the SDK's process-wide context back to how a new process starts. */
	public static void resetSdk() throws Exception {
		// A fresh instance supplies the values a new process starts with.
		SdkContext fresh = ReflectionHelpers.callConstructor(SdkContext.class);
		for (Field field : SdkContext.class.getDeclaredFields()) {
			// Static fields, including the one holding the instance, are left alone.
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				// The instance is not replaced, so the SDK keeps the same object and only its
				// fields change.
				field.set(SdkContext.getInstance(), field.get(fresh));
			}
		}
	}

	/** The group's first child of the type, or null. */
	public static <T> T child(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				return type.cast(group.getChildAt(i));
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of 10 ms, with the queued main-looper work run before each check.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The real sleep lets the SDK's background threads move on between checks.
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Lets the given time pass on the main looper, in steps, so the SDK's threads keep up. */
	public static void idleFor(long millis) throws InterruptedException {
		// Steps of 100 ms, rounded up: 2100 takes 21 steps, and 2050 takes 21 steps as well, so
		// 2100 ms pass.
		for (long passed = 0; passed < millis; passed += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A short real pause after each step so that work the threads post can land before the
			// next step.
			Thread.sleep(5);
		}
	}

	/** Draws the view into target/screenshots/name.png. */
	public static File screenshot(View view, String name) throws IOException {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Relative to the working directory of the test run.
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
