/*
 * Passes each element's attributes to the parser's readSubsetUrl and holds no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class NewSdkUrlHandler implements ElementHandler {
	final XmlParser parser;

	NewSdkUrlHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readSubsetUrl(attributes);
	}
}
