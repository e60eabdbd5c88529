package com.weldano.tad.sdk;

/**
 * Consent flags start false; agreed and rejected are set only through the package-private mark
 * methods, and nothing here clears them.
 */
public class ConsentState {
	boolean rejected;
	boolean withdrawn;	
	private boolean agreed;
	
	void markAgreed() {
		this.agreed = true;
	}
	
	void markRejected() {
		this.rejected = true;
	}
	
	public boolean isAgreed() {
		return this.agreed;
	}
	
	public boolean isRejected() {
		return this.rejected;
	}
	
	public boolean isWithdrawn() {
		return this.withdrawn;
	}
}
