/*
 * Tells the response parser to start capturing when its element arrives, and the attributes go
 * unread.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class StartCaptureHandler implements ElementHandler {
	final ResponseParser parser;

	StartCaptureHandler(ResponseParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.startCapture();
	}
}
