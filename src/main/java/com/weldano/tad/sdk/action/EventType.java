package com.weldano.tad.sdk.action;

public enum EventType {
	/** 클릭 */
	C,
	/** 노출 */
	I
}
