/*
 * Tells the response parser to stop capturing when its element arrives, and the attributes go
 * unread.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class StopCaptureHandler implements ElementHandler {
	final ResponseParser parser;

	StopCaptureHandler(ResponseParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.stopCapture();
	}
}
