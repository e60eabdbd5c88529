/*
 * Holds build-time settings chosen in one static block: the log level, test mode and server
 * addresses for the environment fixed there, plus a cached icon size. Logger reads logLevel when
 * it loads, which runs this class's initialization first.
 */
package com.weldano.tad.sdk;

import android.util.Log;

public final class ServerConfig {
	static int logLevel;
	public static boolean testMode;

	public static final String SDK_VERSION = "2.39.37.4";

	/**
	 * A negative value means not yet computed; the static block sets -1 and getIconSize fills it
	 * on first use.
	 */
	private static int iconSize;
	public static String serverUrl;
	public static String privateInfoPath;
	public static String appInfoPath;
	public static String inappRequestUrl;
	/** Address of the video page a video id is appended to. */
	public static String videoIdUrl = "http://203.0.113.10/test/youtube/vd.php?site_id=google";
	/** Address of the privacy policy a first user is shown. */
	public static String policyUrl = "http://203.0.113.10:80/getLatestPolicyInfo.do";

	public static final int getIconSize(int density) {
		// The size is computed from the first density passed and then cached, so later calls
		// return it whatever density they give. E.g. a first call with 320 gives 48, 400 gives 72
		// and anything above 768 gives 120.
		if (iconSize < 0) {
			if (density <= 240) {
				iconSize = 36;
			} else if (density <= 320) {
				iconSize = 48;
			} else if (density <= 480) {
				iconSize = 72;
			} else if (density <= 600) {
				iconSize = 90;
			} else if (density <= 640) {
				iconSize = 96;
			} else if (density <= 768) {
				iconSize = 115;
			} else {
				iconSize = 120;
			}
		}

		return iconSize;
	}

	static {
		// The environment is fixed in code, so this constant alone selects which case below sets
		// the fields.
		final ServerEnvironment serverEnv = ServerEnvironment.WeldaNoForSales;

		switch (serverEnv) {
		case SKPlanetStaging1:
			logLevel = Log.ERROR;
			testMode = false;

			serverUrl = "http://203.0.113.9:8002/";
			privateInfoPath = "privateinfo.do";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://203.0.113.9:15000/bin/InappRequest";
			break;
		case SKPlanetStaging_developer:
			logLevel = Log.ERROR;
			testMode = false;

			serverUrl = "http://203.0.113.9:8002/";
			privateInfoPath = "privateinfo.do";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://203.0.113.9:16000/bin/InappRequest";
			break;
		case SKTCMA:
			logLevel = Log.ERROR;
			testMode = false;

			serverUrl = "http://203.0.113.9:8002/";
			privateInfoPath = "privateinfo.do";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://gw.partner.example:15000/bin/InappRequest";
			break;
		case WeldaNoForSales:
			logLevel = Log.VERBOSE;
			testMode = false;

			serverUrl = "http://app.sales.example/";
			privateInfoPath = "privateinfo.do";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://gw.sales.example:15000/bin/InappRequest/";
			break;
		case WeldaNoForDev:
			logLevel = Log.ERROR;
			testMode = false;

			serverUrl = "http://203.0.113.6:8002/";
			privateInfoPath = "privateinfo.do";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://203.0.113.5:15000/bin/InappRequest";
			break;
		case IncrossTerminalForDev:
			logLevel = Log.ERROR;
			testMode = false;

			serverUrl = "http://203.0.113.6:8002/";
			privateInfoPath = "dev_info_private.php";
			appInfoPath = "dev_info_inapp.php";
			inappRequestUrl = "http://203.0.113.5:15000/bin/InappRequest/";
			break;
		case PopupViewerForContentsDelveloper:
			logLevel = Log.ERROR;
			testMode = true;

			serverUrl = "http://viewer.example/";
			privateInfoPath = "";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://gw.viewer.example:15000/bin/InappRequest/";
			break;
		}
		// Runs after the switch and sets the sentinel that getIconSize checks.
		iconSize = -1;
	}

}
