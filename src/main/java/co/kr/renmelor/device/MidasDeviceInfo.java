package co.kr.renmelor.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts for the engine: the phone number (MIN), model, maker, OS version, IMSI, IMEI, and
 * the OpenGL ES version and FBO support read on the GL thread.
 */
public class MidasDeviceInfo {
	private static MidasDeviceInfo instance = null;

	private final TelephonyManager telephonyManager;
	private String openGLESVersion;
	private String openGLESExt;

	private MidasDeviceInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static void createDeviceInfo(Context context) {
		if (instance == null) {
			instance = new MidasDeviceInfo(context);
		}
	}

	public static MidasDeviceInfo getInstance() {
		return instance;
	}

	public static void destroyDeviceInfo() {
		instance = null;
	}

	/**
	 * The phone number, or null without the device info or the permission.
	 */
	public static String getMin() {
		// Covers both a missing device info and a missing phone permission, which makes
		// TelephonyManager throw.
		try {
			return instance == null ? null : instance.telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * Null without the phone permission.
	 */
	public String getIMSI() {
		try {
			return telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getIMEI() {
		try {
			return telephonyManager.getImei();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * The version number from the GL_VERSION string, "1.1" for "OpenGL ES-CM 1.1", or null before
	 * the GL thread has told it.
	 */
	public String getOpenGLESVersion() {
		if (openGLESVersion == null) {
			return null;
		}
		// The first word starting with a digit: "OpenGL ES 3.2 build" gives "3.2".
		for (String word : openGLESVersion.split(" ")) {
			if (word.length() > 0 && Character.isDigit(word.charAt(0))) {
				return word;
			}
		}
		return null;
	}

	/**
	 * 1 when frame buffer objects can be used: OpenGL ES 2 or later, or the OES extension.
	 */
	public int isFBOSupported() {
		String version = getOpenGLESVersion();
		// Only the first character is compared: "1.1" fails, "2.0" and "3.2" pass.
		if (version != null && version.charAt(0) >= '2') {
			return 1;
		}
		// Below version 2 the extension list decides; before the GL thread set it, the answer is
		// 0.
		return (openGLESExt != null && openGLESExt.contains("GL_OES_framebuffer_object")) ? 1 : 0;
	}

	/**
	 * Takes the whole GL_VERSION string; getOpenGLESVersion picks the number out.
	 */
	public void setOpenGLESMaxSupportedVersion(String version) {
		openGLESVersion = version;
	}

	public void setOpenGLESExt(String extensions) {
		openGLESExt = extensions;
	}
}
