/*
 * Passes each element's attributes to the parser's readCookieFlag and holds no state apart from
 * the parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class RollingHandler implements ElementHandler {
	final XmlParser parser;

	RollingHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readCookieFlag(attributes);
	}
}
