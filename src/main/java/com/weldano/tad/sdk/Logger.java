/*
 * Wraps android.util.Log with a minimum level read from ServerConfig when the class loads. Passing
 * true to a setter sets a fixed level; passing false changes nothing.
 */
package com.weldano.tad.sdk;

import android.util.Log;

public class Logger {

	private static int logLevel;
	static {
		logLevel = ServerConfig.logLevel;
	}

	/**
	 * A message is logged when logLevel is at most its own level; at ERROR (6), a warn at level 5
	 * is dropped.
	 */
	public static void warn(String message) {
		if (logLevel <= Log.WARN)
			Log.w("Tad SDK", message);
	}

	public static void error(String message, Throwable tr) {
		if (logLevel <= Log.ERROR)
			Log.e("Tad SDK", message, tr);
	}

	public static void setErrorOnly(boolean errorOnly) {
		if (errorOnly) {
			logLevel = Log.ERROR;
		}
	}

	public static void info(String message) {
		if (logLevel <= Log.INFO)
			Log.i("Tad SDK", message);
	}

	protected static void setInfoEnabled(boolean infoEnabled) {
		if (infoEnabled) {
			logLevel = Log.INFO;
		}
	}

	public static void debug(String message) {
		if (logLevel <= Log.DEBUG)
			Log.d("Tad SDK", message);
	}

	/**
	 * Logs regardless of logLevel.
	 */
	public static void verbose(String message) {
		Log.v("Tad SDK", message);
	}
}
