/*
 * Passes each element's attributes to the parser's readBannerUrl and holds no state apart from the
 * parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class BnrUrlHandler implements ElementHandler {
	final XmlParser parser;

	BnrUrlHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readBannerUrl(attributes);
	}
}
