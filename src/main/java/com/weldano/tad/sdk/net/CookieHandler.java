/*
 * Passes each element's attributes to the parser's beginCookie and keeps no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class CookieHandler implements ElementHandler {
	final XmlParser parser;

	CookieHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.beginCookie(attributes);
	}
}
