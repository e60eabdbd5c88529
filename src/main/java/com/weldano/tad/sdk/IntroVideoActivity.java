/*
 * Runs an ad video player inside this activity, using either the player class bundled with the app
 * or the class of the same name loaded from a downloaded jar. onCreate makes the choice once.
 * choosePlayer reads the saved SDK info, and loadRemotePlayer tries to load the jar, setting
 * remoteLoaded when it succeeds. After that, every lifecycle, key and touch callback checks
 * remoteLoaded. It then either calls the bundled PopupDelegate directly or invokes the method of
 * the same name on the loaded instance through reflection.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.AdVideoPlayerActivity;
import com.weldano.tad.sdk.activity.PopupDelegate;
import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.config.SdkConfigKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class IntroVideoActivity extends Activity {
	/**
	 * Bundled player. It stays null when the remote player loaded, which works only because every
	 * callback checks remoteLoaded before touching it.
	 */
	private PopupDelegate player = null;
	/**
	 * Set only after the remote class loaded and its constructor returned; it decides the branch
	 * taken in every callback.
	 */
	private boolean remoteLoaded;
	/**
	 * Instance and class from the downloaded jar, set by loadRemoteClasses and used by
	 * invokeRemoteMethod.
	 */
	Object playerInstance;
	Class playerClass;

	private PopupDelegate choosePlayer() {
		// With no saved SDK info the bundled player is used; otherwise AdConfigManager decides
		// from the saved version whether the default SDK applies.
		final Hashtable hashTable = AdConfigManager.getInstance().getSdkInfo(this);
		boolean existSavedVersion = hashTable == null ? true : AdConfigManager.getInstance().useDefaultSdk(this,
				(String) hashTable.get(SdkConfigKey.SdkVersion.toString()));

		return existSavedVersion ? createLocalPlayer() : loadRemotePlayer(hashTable);
	}

	private PopupDelegate loadRemotePlayer(Hashtable hashTable) {
		String tmpApkPath = (String) hashTable.get(SdkConfigKey.SdkApkPath.toString());
		String version = (String) hashTable.get(SdkConfigKey.SdkVersion.toString());

		// The optimized-dex output directory is a per-version folder under the cache dir, e.g.
		// cache/2.40 for version 2.40, so outputs for different versions stay apart.
		final String tmpOpenPath = getCacheDir().getAbsolutePath();
		String tmpOpenPathTail = "/" + version;
		final String tmpApkPathNew = tmpOpenPath + tmpOpenPathTail;
		final File dirWork = new File(tmpApkPathNew);

		if (!dirWork.exists()) {
			dirWork.mkdirs();
			Logger.info("tmpApkPathNew:" + tmpApkPathNew);
		}

		final File fileApk = new File(tmpApkPath);
		// Without the jar file, remoteLoaded stays false and the bundled player is returned.
		if (fileApk.exists()) {
			final boolean success = loadRemoteClasses(tmpApkPath, tmpApkPathNew, new Class[] { Activity.class },
					new Object[] { this });
			if (success) {
				remoteLoaded = true;
			}
		}

		// Returns null when the remote player is in use, since callbacks then go through
		// playerInstance instead.
		return !remoteLoaded ? createLocalPlayer() : null;
	}

	/**
	 * Looks the method up with getDeclaredMethod, so it must be declared on the loaded class
	 * itself, not inherited. Any reflection failure, including an exception thrown inside the
	 * method, is logged and yields null.
	 */
	private Object invokeRemoteMethod(String methodName, Class[] types, Object[] params) {
		Object result = null;

		try {
			final Method m = playerClass.getDeclaredMethod(methodName, types);
			if (m != null) {
				result = m.invoke(playerInstance, params);
			}
		} catch (final SecurityException e) {
			Logger.error(e.getMessage(), e);
		} catch (final NoSuchMethodException e) {
			Logger.error(e.getMessage(), e);
		} catch (final IllegalArgumentException e) {
			Logger.error(e.getMessage(), e);
		} catch (final IllegalAccessException e) {
			Logger.error(e.getMessage(), e);
		} catch (final InvocationTargetException e) {
			Logger.error(e.getMessage(), e);
		}

		return result;
	}

	private boolean loadRemoteClasses(String dexpath, String dexOptDir, Class[] types, Object[] params) {
		final String classNamePlayer = AdVideoPlayerActivity.class.getName();

		// The system class loader as parent does not see the app's classes, so the name resolves
		// to the class inside the jar rather than to the bundled copy.
		final ClassLoader loader = new DexClassLoader(dexpath, dexOptDir, null, ClassLoader.getSystemClassLoader());
		boolean result = false;

		try {
			Logger.info("*load set of classes");
			playerClass = loader.loadClass(classNamePlayer);
			// The loaded class must have a public constructor taking an Activity; this activity is
			// passed to it.
			final Constructor constructor = playerClass.getConstructor(types);
			playerInstance = constructor.newInstance(params);

			result = true;
		} catch (final Throwable e) {
			Logger.error("!E0121: failed to load classes: " + e.getMessage(), e);
		}

		return result;
	}

	private PopupDelegate createLocalPlayer() {
		return new AdVideoPlayerActivity(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (remoteLoaded) {
			invokeRemoteMethod("onConfigurationChanged", new Class[] { Configuration.class },
					new Object[] { newConfig });
		} else {
			player.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs first, as Android requires, before the player is chosen and
		// created.
		super.onCreate(savedInstanceState);

		player = choosePlayer();

		if (remoteLoaded) {
			invokeRemoteMethod("onCreate", new Class[] { Bundle.class }, new Object[] { savedInstanceState });
		} else {
			player.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {
		if (remoteLoaded) {
			invokeRemoteMethod("onDestroy", new Class[] {}, new Object[] {});
		} else {
			player.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (remoteLoaded) {
			// A null result, from a void method or a failed call, becomes the string "null", which
			// Boolean.valueOf reads as false. The base class's key handling is never invoked here.
			result = Boolean.valueOf(String.valueOf(
					invokeRemoteMethod("onKeyDown", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event })
							)).booleanValue();
		} else {
			result = player.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;

		if (remoteLoaded) {
			result = Boolean.valueOf(String.valueOf(invokeRemoteMethod("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode,
					event }))).booleanValue();
		} else {
			result = player.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		if (remoteLoaded) {
			invokeRemoteMethod("onPause", new Class[] {}, new Object[] {});
		} else {
			player.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resume and create pass to the base class first. Pause, stop and destroy reach the player
		// before the base class, so the player always runs while the activity is active.
		super.onResume();
		if (remoteLoaded) {
			invokeRemoteMethod("onResume", new Class[] {}, new Object[] {});
		} else {
			player.onResume();
		}
	}

	@Override
	protected void onStop() {
		if (remoteLoaded) {
			invokeRemoteMethod("onStop", new Class[] {}, new Object[] {});
		} else {
			player.onStop();
		}
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (remoteLoaded) {
			result = Boolean.valueOf(String.valueOf(invokeRemoteMethod("onTouchEvent", new Class[] { MotionEvent.class }, new Object[] { event })
					))
					.booleanValue();
		} else {
			result = player.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public void onUserInteraction() {
		if (remoteLoaded) {
			invokeRemoteMethod("onUserInteraction", new Class[] {}, new Object[] {});
		} else {
			player.onUserInteraction();
		}
		super.onUserInteraction();
	}
}
