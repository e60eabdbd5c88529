/*
 * Passes each element's attributes to the parser's readIconUrl and holds no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class LandingIconUrlHandler implements ElementHandler {
	final XmlParser parser;

	LandingIconUrlHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readIconUrl(attributes);
	}
}
