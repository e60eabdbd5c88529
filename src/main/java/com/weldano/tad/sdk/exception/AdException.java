package com.weldano.tad.sdk.exception;

/**
 * A server answer or request the SDK cannot use. It is unchecked: callers catch it where nothing
 * declares it.
 */
public class AdException extends RuntimeException {

	/**
	 * Unchecked, so listing it in a throws clause documents rather than enforces.
	 */
	public AdException(String message) {
		super(message);
	}

	public AdException(String message, Throwable cause) {
		super(message, cause);
	}
}
