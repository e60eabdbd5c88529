/*
 * Passes each element's attributes to the parser's readDurTime and holds no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class DurTimeHandler implements ElementHandler {
	final XmlParser parser;

	DurTimeHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readDurTime(attributes);
	}
}
