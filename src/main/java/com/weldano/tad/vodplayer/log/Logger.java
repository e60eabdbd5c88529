package com.weldano.tad.vodplayer.log;

/**
 * All calls are no-ops, so log arguments are still built but never shown.
 */
public class Logger {
	// Logging is disabled; messages are discarded.
	public static void log(String message){}
}
