package com.weldano.tad.sdk.exception;

/**
 * A server answer or request the SDK cannot use.
 */
public class AdException extends Exception {

	public AdException(String message) {
		super(message);
	}

	public AdException(String message, Throwable cause) {
		super(message, cause);
	}
}
