/*
 * Passes each element's attributes to the parser's readRollCtrl and holds no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class RollCtrlHandler implements ElementHandler {
	final XmlParser parser;

	RollCtrlHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readRollCtrl(attributes);
	}
}
