package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

/**
 * Called for one element of a server answer; end tags pass null attributes.
 */
interface ElementHandler {
	/**
	 * Implementations must accept null, because end tags pass no attributes.
	 */
	void handle(Attributes attributes);
}
