/*
 * Drives one ad slot, either a banner inside a RelativeLayout or a full-page ad. It chooses
 * between a built-in AdRenderManager and a class of the same name loaded from a downloaded APK
 * through DexClassLoader. loadBanner and loadFullPage make that choice from sdkInfo and
 * AdConfigManager. Afterwards each view callback goes to renderManager when it is set, or by
 * reflection to sdkInstance when it is null. The active flag gates all forwarding, and a static
 * reference count per APK path lets several controllers share one loaded file, which onDetach
 * deletes when the last user leaves and the configured path has moved on.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.config.SdkConfigKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdController
{
	/**
	 * Ordinal of PrivacyPolicyKind.PrivacyPolicy, exposed as a plain int constant.
	 */
	public static final int PRIVACY_POLICY_TYPE = PrivacyPolicyKind.PrivacyPolicy.ordinal();

	/**
	 * Shared by all controllers: maps an APK path (String) to the number of controllers currently
	 * using SDK code loaded from it (Integer).
	 */
	private static final Hashtable apkRefCounts = new Hashtable();

	/**
	 * Downloadable SDK settings read by SdkConfigKey name (version and APK path); when null, both
	 * load methods use the built-in renderer.
	 */
	Hashtable sdkInfo;

	private String loadedApkPath;

	/**
	 * Class and instance loaded from the APK; invokeSdkMethod and invokeSdkBoolean call methods on
	 * them by name.
	 */
	Class sdkClass;

	Object sdkInstance;

	Boolean busy = false;

	Context context = null;

	RelativeLayout adLayout = null;

	/**
	 * Makes loadFullPage do its setup at most once per controller.
	 */
	private boolean fullInitDone;

	AdRenderManager renderManager = null;

	/**
	 * True once the APK class has been loaded and built; any reflection failure resets it, after
	 * which every reflective call returns false without invoking anything.
	 */
	boolean sdkLoaded = false;

	AdListener listener;

	/**
	 * Its message (what = 1) is passed to the banner renderer in loadBanner.
	 */
	final Handler handler = new AdMessageHandler(this);

	/**
	 * Gate for every forwarded callback: set when either renderer is ready and cleared in
	 * onDetach.
	 */
	boolean active = false;

	public AdController()
	{}

	public AdController(Context context)
	{
		this.context = context;
	}

	/**
	 * Does no loading itself but starts a LayoutLoadThread with this controller and the view;
	 * context is left null with this constructor.
	 */
	public AdController(RelativeLayout adView)
	{
		new LayoutLoadThread(this, adView).start();
	}

	/**
	 * Catching Throwable means a failed delete is only logged, so detaching never throws from
	 * here.
	 */
	private void deleteApkFile(Context context, String apkPath)
	{
		try {
			File file = new File(apkPath);

			if(file.exists()) {
				file.delete();
			}
		}
		catch (Throwable t) {
			Logger.error("E0139:failed to delete apk file:" + t.getLocalizedMessage(), t);
		}
	}

	void loadBanner(RelativeLayout adView)
	{
		// The same message goes to whichever renderer is built, built-in or loaded.
		Message message = handler.obtainMessage(1);
		busy = false;
		adLayout = adView;
		boolean useDefault = true;

		// The built-in renderer is chosen when there is no SDK info or AdConfigManager says the
		// configured version should not be used.
		if(sdkInfo == null || AdConfigManager.getInstance().useDefaultSdk(context, (String) sdkInfo.get(SdkConfigKey.SdkVersion.toString()))) {
			useDefault = true;
		} else {
			Context context = adView.getContext();
			String apkPathDownloaded = (String) sdkInfo.get(SdkConfigKey.SdkApkPath.toString());
			// Optimized dex output goes to a per-version folder in the cache directory, named
			// after the SDK version value.
			String apkPathNew = context.getCacheDir().getAbsolutePath() + "/" + sdkInfo.get(SdkConfigKey.SdkVersion.toString());

			Logger.debug("Check Output DIR");
			final File apkPathNewDir = new File(apkPathNew);
			apkPathNewDir.mkdirs();

			// If the folder cannot be created the method returns before building any renderer, so
			// active stays false and callbacks are ignored.
			if(!apkPathNewDir.exists()) {
				Logger.info("apkPathNew is not exists()");
				return;
			}

			// A missing downloaded APK leaves useDefault true, so the built-in renderer is used.
			if(new File(apkPathDownloaded).exists()) {

				boolean gotError = loadSdk(apkPathDownloaded, apkPathNew, new Class[]
					{ RelativeLayout.class, Message.class }, new Object[]
					{ adLayout, message });

				if(gotError) {
					useDefault = true;
				} else {
					useDefault = false;

					this.active = true;
					this.loadedApkPath = apkPathDownloaded;

					// Counts this controller as a user of the APK; a second banner loaded from the
					// same path raises the count from 1 to 2, and onDetach lowers it.
					if(apkRefCounts.containsKey(loadedApkPath)) {
						Integer refCount = ((Integer) apkRefCounts.get(loadedApkPath)).intValue() + 1;
						apkRefCounts.put(loadedApkPath, refCount);
					} else {
						apkRefCounts.put(loadedApkPath, new Integer(1));
					}
				}
			}
		}

		if(useDefault) {
			createRenderManager(false, adView, message);
			Logger.info("2.1.default.bar");
		} else {
			// A null renderManager is what routes later calls to the loaded SDK through
			// reflection.
			renderManager = null;
			Logger.info("2.2.live.bar");
		}
	}

	private void createRenderManager(boolean live, RelativeLayout adView, Message message)
	{
		// Does nothing when a renderer already exists, so repeated loads keep the first one.
		if(renderManager == null) {
			this.renderManager = new AdRenderManager(adView, message);
			this.active = true;

			// Applies a listener set before the renderer existed; active is already true here, so
			// setAdListener forwards it.
			if(listener != null) {
				setAdListener(listener);
			}
		}
	}

	/**
	 * Returns true on failure. It loads the class named like AdRenderManager from the APK, with
	 * the system class loader as parent, and builds it with the given constructor signature. Once
	 * loaded, later calls return false without loading again.
	 */
	private boolean loadSdk(String apkTmpPath, String apkPath, Class[] parameterClasses, Object[] parameterValues)
	{
		boolean gotError;

		if(sdkLoaded) {
			gotError = false;
		} else {
			String className = AdRenderManager.class.getName();
			ClassLoader classloader = new DexClassLoader(apkTmpPath, apkPath, null, ClassLoader.getSystemClassLoader());

			try {
				// Set before the reflective steps so the invokeSdkMethod call below is accepted;
				// the catch clears it on any failure.
				sdkLoaded = true;

				sdkClass = classloader.loadClass(className);

				Constructor constructor = sdkClass.getConstructor(parameterClasses);
				sdkInstance = constructor.newInstance(parameterValues);
				// Uses the three-argument setAdListener, which takes the listener interface and
				// response type as Class objects and wraps the listener in a ListenerForwarder.
				if(listener != null) {
					invokeSdkMethod("setAdListener", new Class[]
						{ Class.class, Object.class, Class.class }, new Object[]
						{ AdListener.class, listener, AdListenerResponse.class });
				}

				gotError = false;
			}
			catch (Exception e) {
				Logger.error("!E0014: Must reinstall the latest version: SDK stop working; ", e);
				sdkLoaded = false;
				gotError = true;
			}
		}

		return gotError;
	}

	/**
	 * Calls a method declared on the loaded class by name and parameter types, after making it
	 * accessible, and returns true only if the call completed. Any exception, from lookup, access
	 * or inside the method, clears sdkLoaded, which turns off the loaded SDK for this controller.
	 */
	boolean invokeSdkMethod(String methodName, Class[] parameterClasses, Object[] parameterValues)
	{
		boolean result;

		try {
			if(!sdkLoaded) {
				Logger.info("E0010: Must reinstall the latest version: SDK stop working" + "(" + this + ")- " + methodName);
				result = false;
			} else {
				Method method = sdkClass.getDeclaredMethod(methodName, parameterClasses);

				if(method != null) {
					method.setAccessible(true);
					method.invoke(sdkInstance, parameterValues);
					result = true;
				} else {
					result = false;
				}
			}
		}
		catch (Exception e) {
			Logger.error("!E0013: Must reinstall the latest version: SDK stop working; ", e);
			sdkLoaded = false;
			result = false;
		}

		Logger.info("%invoke." + methodName + ":" + sdkLoaded);
		return result;
	}

	void loadFullPage(Context context)
	{
		// Set before any work, so later calls return at once whatever this one ends with.
		if(!fullInitDone) {
			fullInitDone = true;
			busy = true;

			boolean useDefault = true;

			if(sdkInfo == null || AdConfigManager.getInstance().useDefaultSdk(this.context, (String) sdkInfo.get(SdkConfigKey.SdkVersion.toString()))) {
				useDefault = true;
			} else {
				String apkPathDownloaded = (String) sdkInfo.get(SdkConfigKey.SdkApkPath.toString());
				// The cache folder comes from the parameter, while the SDK constructor and
				// AdConfigManager receive this.context.
				String apkPathNew = context.getCacheDir().getAbsolutePath() + "/" + sdkInfo.get(SdkConfigKey.SdkVersion.toString());

				File apkDownloadedFile = new File(apkPathDownloaded);

				Logger.debug("Check Output DIR");
				final File apkPathNewDir = new File(apkPathNew);
				apkPathNewDir.mkdirs();

				if(!apkPathNewDir.exists()) {
					Logger.info("apkPathNew is not exists()");
					return;
				}

				if(apkDownloadedFile.exists()) {

					// The full-page renderer is built through its one-argument Context
					// constructor.
					boolean gotError = loadSdk(apkPathDownloaded, apkPathNew, new Class[]
						{ Context.class }, new Object[]
						{ this.context });

					if(gotError) {
						useDefault = true;
					} else {
						useDefault = false;
						this.active = true;
					}

				}
			}

			if(useDefault) {
				Logger.info("2.2.default.full");
				createDefaultRenderManager(false);
			} else {
				Logger.info("2.2.live.full");
				renderManager = null;
			}
		}
	}

	/**
	 * Builds the Context-only AdRenderManager, which has no AdManager and uses the context to
	 * launch full-page and dialog activities.
	 */
	private void createDefaultRenderManager(boolean live)
	{
		if(renderManager == null) {
			renderManager = new AdRenderManager(context);
			this.active = true;

			if(listener != null) {
				setAdListener(listener);
			}
		}
	}

	/**
	 * Like invokeSdkMethod but reads the result: only a Boolean is returned as is, while null or
	 * another type gives false. Failures also clear sdkLoaded.
	 */
	private boolean invokeSdkBoolean(String methodName, Class[] parameterClasses, Object[] parameterValues)
	{

		boolean result = false;

		try {
			if(!sdkLoaded) {
				Logger.verbose("!E0009: Must reinstall the latest version: SDK stop working; ");
				result = false;
			} else {
				Method method = sdkClass.getDeclaredMethod(methodName, parameterClasses);

				if(method != null) {
					method.setAccessible(true);
					Object resultObject = method.invoke(sdkInstance, parameterValues);

					if(resultObject != null && resultObject instanceof Boolean) {
						result = ((Boolean) resultObject).booleanValue();
					} else {
						result = false;
					}
				} else {
					result = false;
				}
			}
		}
		catch (Exception e) {
			Logger.error("!E0012: Must reinstall the latest version: SDK stop working; ", e);
			sdkLoaded = false;
			result = false;
		}

		return result;
	}

	/**
	 * Uses the built-in renderer if present, otherwise calls the method of the same name on the
	 * loaded SDK; the other forwarding methods follow the same pattern.
	 */
	final void renderBanner()
	{
		if(renderManager != null) {
			Logger.info("%default.renderHouseBandBanner");
			renderManager.renderHouseBandBanner();
		} else {
			invokeSdkMethod("renderHouseBandBanner", new Class[]
				{}, new Object[]
				{});
		}
	}

	final void requestNewAd()
	{
		if(renderManager != null) {
			Logger.info("%default.requestNew");
			// The built-in requestNew reports whether its AdManager is ready, but that value is
			// not used here.
			renderManager.requestNew();
		} else {
			invokeSdkMethod("requestNew", new Class[]
				{}, new Object[]
				{});
		}
	}

	/**
	 * Returns a new AdView with WRAP_CONTENT width and height; the AdView builds its own
	 * controller.
	 */
	protected final AdView createAdView(Context context)
	{
		AdView adView = new AdView(context);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return adView;
	}

	public void showFullScreen()
	{
		startAdThread(2);
	}

	public void startAdThread(int bannerType)
	{
		// Starts a FullPageLoadThread with this controller and the banner type; showFullScreen
		// passes type 2.
		new FullPageLoadThread(this, bannerType).start();
	}

	// 광고뷰(AdView) 크기 변경에 대한 시점
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Callbacks are ignored until a renderer is active.
		if(active) {
			if(renderManager != null) {
				renderManager.onSizeChanged(w, h, oldw, oldh);
			} else {
				invokeSdkMethod("onSizeChanged", new Class[]
					{ int.class, int.class, int.class, int.class }, new Object[]
					{ Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh) });
			}
		}
	}

	public void setAdListener(AdListener adListener)
	{
		if(active) {
			if(renderManager != null) {
				renderManager.setAdListener(adListener);
			} else {
				invokeSdkMethod("setAdListener", new Class[]
					{ Class.class, Object.class, Class.class }, new Object[]
					{ AdListener.class, adListener, AdListenerResponse.class });
			}
		}

		// Stored even when inactive, so createRenderManager, createDefaultRenderManager or loadSdk
		// can apply it once a renderer exists.
		this.listener = adListener;
	}

	protected void onWindowFocusChanged(boolean hasWindowFocus)
	{
		if(active) {
			if(renderManager != null) {
				renderManager.onWindowFocusChanged(hasWindowFocus);
			} else {
				invokeSdkMethod("onWindowFocusChanged", new Class[]
					{ boolean.class }, new Object[]
					{ Boolean.valueOf(hasWindowFocus) });
			}
		}
	}

	protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect)
	{
		if(active) {
			if(renderManager != null) {
				renderManager.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
			} else {
				invokeSdkMethod("onFocusChanged", new Class[]
					{ boolean.class, int.class, Rect.class }, new Object[]
					{ Boolean.valueOf(hasFocus), Integer.valueOf(direction), previouslyFocusedRect });
			}
		}
	}

	protected boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bool;

		// Returns false when inactive, and also when the loaded SDK fails or returns something
		// other than a Boolean.
		if(active) {
			if(renderManager != null) {
				bool = renderManager.onKeyUp(keyCode, event);
			} else {
				bool = invokeSdkBoolean("onKeyUp", new Class[]
					{ int.class, KeyEvent.class }, new Object[]
					{ Integer.valueOf(keyCode), event });
			}
		} else {
			bool = false;
		}

		return bool;
	}

	protected void onDetach()
	{
		// Closes whichever renderer is in use and clears active, so callbacks are ignored until a
		// new load.
		if(active) {
			if(renderManager != null) {
				renderManager.close();
				renderManager = null;
				Logger.info("%default.close");
			} else {
				// loadedApkPath is set only in loadBanner, so a full-page controller using the
				// loaded SDK does not touch the reference count.
				if(loadedApkPath != null) {
					invokeSdkMethod("close", new Class[]
						{}, new Object[]
						{});
					// Lowers this APK's count; 2 becomes 1 and is stored back, while 0 removes the
					// entry.
					Integer refCount = ((Integer) apkRefCounts.get(loadedApkPath)).intValue() - 1;
					if(refCount.intValue() <= 0) {
						Context context = adLayout.getContext();
						// The file is deleted only when the configured SdkApkPath now names a
						// different file, so the current APK stays on disk for the next load.
						if(!((String) sdkInfo.get(SdkConfigKey.SdkApkPath.toString())).equals(loadedApkPath)) {
							deleteApkFile(context, loadedApkPath);
							Logger.info("@Hit R");
						}
						apkRefCounts.remove(loadedApkPath);
					} else {
						apkRefCounts.put(loadedApkPath, refCount);
					}
				}
				sdkClass = null;
				sdkInstance = null;
				Logger.info("%invoke.close");
			}
			active = false;
		}
	}

	public void startBannerThread(int bannerType)
	{
		// Starts a DialogLoadThread with this controller and the banner type.
		new DialogLoadThread(this, bannerType).start();
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bool;

		if(active) {
			if(renderManager != null) {
				bool = renderManager.onKeyDown(keyCode, event);
			} else {
				bool = invokeSdkBoolean("onKeyDown", new Class[]
					{ int.class, KeyEvent.class }, new Object[]
					{ Integer.valueOf(keyCode), event });
			}
		} else {
			bool = false;
		}

		return bool;
	}

	protected void onWindowVisibilityChanged(int visibility)
	{
		if(active) {
			if(renderManager != null) {
				renderManager.onWindowVisibilityChanged(visibility);
			} else {
				invokeSdkMethod("onWindowVisibilityChanged", new Class[]
					{ int.class }, new Object[]
					{ Integer.valueOf(visibility) });
			}
		}
	}

	protected boolean onTouchEvent()
	{
		boolean bool;

		if(active) {
			if(renderManager != null) {
				bool = renderManager.onTouchEvent();
			} else {
				// Empty parameter arrays match the no-argument onTouchEvent of the loaded class.
				bool = invokeSdkBoolean("onTouchEvent", new Class[0], new Object[0]);
			}
		} else {
			bool = false;
		}

		return bool;
	}

	protected void setVisibility(int visibility)
	{
		if(active) {
			if(renderManager != null) {
				renderManager.setVisibility(visibility);
			} else {
				invokeSdkMethod("setVisibility", new Class[]
					{ int.class }, new Object[]
					{ Integer.valueOf(visibility) });
			}
		}
	}
}
