/*
 * Mutable holder for one string value, null until setValue is called.
 */
package com.weldano.tad.sdk;

public class TextValue {

	private String value;
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
}
