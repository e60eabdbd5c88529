/*
 * Passes each element's attributes to the parser's readTextInfo and holds no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class TextInfoHandler implements ElementHandler {
	final XmlParser parser;

	TextInfoHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readTextInfo(attributes);
	}
}
