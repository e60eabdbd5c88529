/*
 * Passes the attributes of each element it is given to the parser's readWeb and keeps no state.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class WebHandler implements ElementHandler {
	final XmlParser parser;

	WebHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readWeb(attributes);
	}
}
