package com.weldano.tad.sdk.exception;

/**
 * A terms message the SDK cannot use.
 */
public class TadException extends AdException {

	/**
	 * A subclass, so handlers catching AdException also catch terms errors.
	 */
	public TadException(String message) {
		super(message);
	}
}
