package com.weldano.tad.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkUpdater;
import com.weldano.tad.sdk.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The SDK's stored settings: the downloaded SDK, the cookie and the stored version live in the
 * app's preferences; the privacy policy decision lives on the SD card, where every app with the
 * SDK reads the same one.
 */
public class AdConfigManager {
	/**
	 * Holds no state of its own; every call reads the preferences or the file afresh.
	 */
	private static final AdConfigManager instance = new AdConfigManager();

	private static final String PREFERENCES = "TadSdkConfig";
	private static final String COOKIE = "Cookie";
	/**
	 * Resolved against the external storage root on every call.
	 */
	private static final String POLICY_FILE = "inappad/policy";

	private AdConfigManager() {
	}

	public static AdConfigManager getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private File getPolicyFile() {
		return new File(Environment.getExternalStorageDirectory(), POLICY_FILE);
	}

	/**
	 * Returns null while no downloaded SDK is stored, so the built-in SDK runs.
	 */
	public Hashtable<String, String> getSdkInfo(Context context) {
		String apkPath = getPreferences(context).getString(SdkConfigKey.SdkApkPath.toString(), null);
		if (apkPath == null) {
			return null;
		}
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put(SdkConfigKey.SdkApkPath.toString(), apkPath);
		// With no stored version this falls back to the built-in SDK version.
		info.put(SdkConfigKey.SdkVersion.toString(), loadStoredInfo(context));
		return info;
	}

	/**
	 * True when the given version is not newer than the built-in SDK.
	 */
	public boolean useDefaultSdk(Context context, String version) {
		return !SdkUpdater.isNewerVersion(ServerConfig.SDK_VERSION, version);
	}

	public void saveSdkApkPath(Context context, String path) {
		// commit blocks until the value is written, unlike apply.
		getPreferences(context).edit().putString(SdkConfigKey.SdkApkPath.toString(), path).commit();
	}

	public void saveCookie(Context context, String cookie) {
		getPreferences(context).edit().putString(COOKIE, cookie).commit();
	}

	public String loadCookie(Context context) {
		return getPreferences(context).getString(COOKIE, null);
	}

	public void saveStoredInfo(Context context, String version) {
		getPreferences(context).edit().putString(SdkConfigKey.SdkVersion.toString(), version).commit();
	}

	/**
	 * The version of the SDK in use, the built-in one until a newer one is downloaded.
	 */
	public String loadStoredInfo(Context context) {
		return getPreferences(context).getString(SdkConfigKey.SdkVersion.toString(), ServerConfig.SDK_VERSION);
	}

	/**
	 * The name of the app that holds the SDK.
	 */
	public String getOwnerName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public boolean isStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns null when no decision was stored yet.
	 */
	public Hashtable loadPolicy(Context context) {
		File file = getPolicyFile();
		// An absent file, including one on unmounted storage, means no decision yet.
		if (!file.exists()) {
			return null;
		}
		Properties properties = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (IOException e) {
			Logger.error("failed to read the policy", e);
			// An unreadable file also returns null, the same as no decision.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// Properties read from a file hold only strings, so entries map String to String.
		return new Hashtable(properties);
	}

	public void savePolicy(Context context, Hashtable policy) {
		File file = getPolicyFile();
		// Creates the inappad directory first; if that fails, opening the file throws and is
		// logged.
		file.getParentFile().mkdirs();
		Properties properties = new Properties();
		// A null key or value in policy throws NullPointerException here.
		properties.putAll(policy);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A null comment drops the comment line, but store still writes a date line.
			properties.store(out, null);
		} catch (IOException e) {
			// Write errors are only logged; the caller is not told.
			Logger.error("failed to write the policy", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
