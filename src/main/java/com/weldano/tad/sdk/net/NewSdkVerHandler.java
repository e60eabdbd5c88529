/*
 * Passes each element's attributes to the parser's readNotifyUrl and holds no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class NewSdkVerHandler implements ElementHandler {
	final XmlParser parser;

	NewSdkVerHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readNotifyUrl(attributes);
	}
}
