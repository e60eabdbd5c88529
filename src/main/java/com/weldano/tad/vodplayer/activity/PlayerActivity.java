/*
 * Hosts a video player built from one of two sources, chosen in onCreate: the bundled
 * PlayerFactory, or a PlayerFactory class loaded from an APK named in the SDK properties that
 * AdConfigManager supplies. Each lifecycle, key, touch and configuration callback is forwarded to
 * whichever player was created. The test is whether playerClass is set. If it is, the call goes by
 * reflection to playerInstance; otherwise it goes directly to playerBase. Because createPlayer
 * decides the route, onCreate must run it before any forwarding happens.
 */
package com.weldano.tad.vodplayer.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.config.SdkConfigKey;
import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.vodplayer.log.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class PlayerActivity extends Activity {

	/**
	 * Static, so every instance of this activity shares it. onCreate overwrites it from the
	 * "multimedia" intent extra, and both createDefaultPlayer and loadApk read this field rather
	 * than any argument.
	 */
	private static String multimediaKey = null;
	
	/**
	 * Set only on the bundled path. When the APK player loads, createApkPlayer returns null,
	 * leaving this null while playerClass is non-null.
	 */
	private PlayerBase playerBase = null;
	
	/**
	 * 새로운 번들 APK
	 * 
	 * 비즈니스 로직을 수행하는 주체가 되는 인스턴스입니다. this.playerInstance 에 참조를 가지고 있습니다.
	 */
	Object playerInstance;
	
	/**
	 * 새로운 번들 APK
	 * 
	 * 로딩된 플레이어 인스턴스의 Class 정보로, 리플렉션 방식의 호출에 사용합니다.
	 */
	Class playerClass;
	
	/**
	 * 새로운 번들 APK
	 * 
	 * 새로운 SDK 라이브러리가 로딩되어 있으면 true, 그렇지 않으면 false 입니다.
	 */
	private boolean apkUsed;

	/**
	 * SDK로부터 생성된 playerBase 인스턴스를 돌려줍니다.
	 */
	private PlayerBase createPlayer(String multimediaKey) {
        // 1. SDK 속성 정보를 가져온다.
        Hashtable properties = AdConfigManager.getInstance().getSdkInfo(this);
        // With no property table, nothing describes an updated SDK, so the bundled player is used.
        // Otherwise AdConfigManager decides from the reported SDK version string.
        boolean useDefault;
        if (properties == null) {
        	useDefault = true;
        	Logger.log("SDKVER: properteis is null");
        } else {
        	useDefault = AdConfigManager.getInstance().useDefaultSdk(this, (String) properties.get(SdkConfigKey.SdkVersion.toString()));
        	Logger.log("SDKVER: " + properties.get(SdkConfigKey.SdkVersion.toString()));
        }
        
		if (useDefault) {
			return createDefaultPlayer();
		} else {
			return createApkPlayer(properties);
		}
	}
	
	private PlayerBase createDefaultPlayer() {
		Logger.log("defaultVersionCreateNewAdActivity ---NOTCHANGE---");
        // Reads the static multimediaKey, which onCreate has already set before createPlayer runs.
        return PlayerFactory.getPlayer(PlayerActivity.multimediaKey, this);
	}
	
	/**
	 * 새로운 번들 APK
	 */
	private PlayerBase createApkPlayer(Hashtable properties) {
		Logger.log("updateVersionCreateNewAdActivity ---UPDATE--- SDKVER: "+properties.get(SdkConfigKey.SdkVersion.toString()));
        String apkPath = (String) properties.get(SdkConfigKey.SdkApkPath.toString());

        // 2. dex 저장 dir 생성 getCacheDir() + sdkversion
        String apkDir = getCacheDir().getAbsolutePath() + "/"+properties.get(SdkConfigKey.SdkVersion.toString());
        // Optimized dex output goes in a per-version folder under the cache directory, so version
        // 2.1 gives <cache>/2.1. mkdirs also creates any missing parent folders.
        File apkDirFile = new File(apkDir);
        if(!apkDirFile.exists())
        {
        	apkDirFile.mkdirs();
        }

        // 3. APK 로딩
        File apkFile = new File(apkPath);
        // If the APK file is absent or loading fails, apkUsed stays false and the bundled player
        // is built below. On success, loadApk has already filled playerInstance and playerClass.
        if (apkFile.exists() && loadApk(apkPath, apkDir, new Class[]{Activity.class}, new Object[]{this})) {
            this.apkUsed = true;
        }

        // 4 기본 SDK 로딩                       
        if (!apkUsed) {
            return createDefaultPlayer();
        } else {
        	// With playerBase left null and playerClass set, every later callback takes the
        	// invokeApkMethod route.
        	return null;
        }
	}
	
	
	 /**
	  * Looks up methodName only among methods declared directly on the loaded player's class, not
	  * inherited ones, and calls it on playerInstance. Any reflective failure, including an
	  * exception thrown inside the target method, is logged and yields null, the same result a
	  * void method gives.
	  */
	 private Object invokeApkMethod(String methodName, Class[] parameterTypes, Object[] args) {
	        Object methodObj = null;
	        try {
	            Method m = playerClass.getDeclaredMethod(methodName, parameterTypes);
	            if (m != null) {
	                methodObj = m.invoke(playerInstance, args);
	                com.weldano.tad.sdk.Logger.debug("</--new-->" + methodName);
	            }
	        } catch (SecurityException e) {
	            com.weldano.tad.sdk.Logger.error(e.getMessage(), e);
	        } catch (NoSuchMethodException e) {
	        	com.weldano.tad.sdk.Logger.error(e.getMessage(), e);
	        } catch (IllegalArgumentException e) {
	        	com.weldano.tad.sdk.Logger.error(e.getMessage(), e);
	        } catch (IllegalAccessException e) {
	        	com.weldano.tad.sdk.Logger.error(e.getMessage(), e);
	        } catch (InvocationTargetException e) {
	        	com.weldano.tad.sdk.Logger.error(e.getMessage(), e);
	        }
	        return methodObj;
	    }
	
	/**
	 * Loads the APK through a DexClassLoader whose parent is the system class loader rather than
	 * this app's loader, so the class named like PlayerFactory is resolved from the APK instead of
	 * the bundled copy. It builds the factory with its no-argument constructor, then calls
	 * getPlayer(String, Activity) with the static multimediaKey and this activity. Any Throwable
	 * becomes false. playerClass is assigned only after a non-null player is obtained, because
	 * getClass on null throws inside the try.
	 */
	private boolean loadApk(String dexPath, String dexOutputDir, Class[] parameterTypes, Object[] args) {
	        boolean used = false;
	        String className = PlayerFactory.class.getName();     
	        ClassLoader parent = ClassLoader.getSystemClassLoader();
	        ClassLoader classLoader = new DexClassLoader(dexPath, dexOutputDir, null, parent);
	        Class factoryClass;
	        try {
	            factoryClass = classLoader.loadClass(className);
	            Constructor constructor = factoryClass.getConstructor();
	            Object instance = constructor.newInstance();                       
	            Method getPlayerMethod = factoryClass.getDeclaredMethod("getPlayer", String.class, Activity.class);
	            playerInstance = getPlayerMethod.invoke(instance, multimediaKey, this);
				playerClass = playerInstance.getClass();
	            used = true;
	            Logger.log("</--new-->" + used);
	        } catch (Throwable e) {
	        	Logger.log("!E0121: failed to load classes: " + e.getMessage());
	        }
	        return used;
	    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		// Back finishes the activity for every back event seen here, down and up alike. The event
		// is still passed to super, so the normal key callbacks also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.dispatchKeyEvent(event);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (null != playerClass) {
			invokeApkMethod("onConfigurationChanged", new Class[] {Configuration.class}, new Object[] {newConfig});
			Logger.log("onConfigurationChanged mIsApkUsed TRUE ");
		}else {
			Logger.log("onConfigurationChanged mIsApkUsed FALSE ");
			playerBase.onConfigurationChanged(newConfig);
		}
		
		// The player receives the new configuration before the superclass handles it.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        multimediaKey = getIntent().getStringExtra("multimedia");
		// Must come first: it sets either playerBase or playerClass, and every forwarding method
		// below tests these.
		playerBase = createPlayer(multimediaKey);
		// playerClass is set only when loadApk succeeded, so this check fixes the route for the
		// whole lifetime of this instance.
		if (null != playerClass) {
	    	invokeApkMethod("onCreate",new Class[] { Bundle.class },new Object[] { savedInstanceState });
		} else {
			playerBase.onCreate(savedInstanceState);	
		}
        
	}
	

	@Override
	protected void onDestroy() {
		
		if (null != playerClass) {
			invokeApkMethod("onDestroy", new Class[] {}, new Object[] {});
		} else {
			playerBase.onDestroy();
		}

		super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		
		if (null != playerClass) {
			Object methodObj = invokeApkMethod("onKeyDown", new Class[] {int.class, KeyEvent.class}, new Object[] {keyCode, event});
			Logger.log("result.onKeyDown= " + methodObj);
			// String.valueOf turns a null from a failed or void call into "null", which
			// Boolean.valueOf reads as false, so the key falls through to super. Only a Boolean
			// true result counts as handled.
			handled = Boolean.valueOf(String.valueOf(methodObj));
		}else {
			Logger.log("onKeyDown mIsApkUsed FALSE ");
			handled = playerBase.onKeyDown(keyCode, event);
		}
		Logger.log("PlayerActivity onKeyDown= " + handled);
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		if (null != playerClass) {
			Object methodObj = invokeApkMethod("onKeyUp", new Class[] {int.class, KeyEvent.class}, new Object[] {keyCode, event});
			// Same conversion as onKeyDown: any result other than true leaves the key to super.
			handled = Boolean.valueOf(String.valueOf(methodObj));
			Logger.log("onKeyUp mIsApkUsed TRUE " + methodObj);
		} else {
			Logger.log("onTouchEvent mIsApkUsed FALSE ");
			handled = playerBase.onKeyUp(keyCode, event);
		}

		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		
		if (null != playerClass) {
			invokeApkMethod("onPause", new Class[] {}, new Object[] {});
		} else {
			// onPause, onStop and onDestroy notify the player before calling super.
			playerBase.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Here super runs first, and the player is resumed afterwards.
		super.onResume();
		
		if (null != playerClass) {
			invokeApkMethod("onResume", new Class[] {}, new Object[] {});
		} else {
			playerBase.onResume();
		}
	}

	@Override
	protected void onStop() {

		if (null != playerClass) {
			invokeApkMethod("onStop", new Class[] {}, new Object[] {});
		} else {
			playerBase.onStop();
		}

		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		if (null != playerClass) {
			Object methodObj = invokeApkMethod("onTouchEvent", new Class[] {MotionEvent.class}, new Object[] {event});
			Logger.log("onTouchEvent mIsApkUsed TRUE " + methodObj);
			// Same conversion as onKeyDown, so a null from a failed reflective call hands the
			// touch to super.
			handled = Boolean.valueOf(String.valueOf(methodObj));
		} else {
			Logger.log("onTouchEvent mIsApkUsed FALSE ");
			handled = playerBase.onTouchEvent(event);
		}
		
		if (!handled) {
			handled = super.onTouchEvent(event);
		}
		
		return handled;
	}
	
	@Override
	public void onUserInteraction() {

		if (null != playerClass) {
			Logger.log("onUserInteraction mIsApkUsed TRUE ");
			invokeApkMethod("onUserInteraction", new Class[] {}, new Object[] {});
		} else {
			Logger.log("onUserInteraction mIsApkUsed FALSE ");
			playerBase.onUserInteraction();
		}
		super.onUserInteraction();
	}
}
