/*
 * Passes each element's attributes to the parser's readBannerHeader and holds no state apart from
 * the parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class BannerStartHandler implements ElementHandler {
	final XmlParser parser;

	BannerStartHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readBannerHeader(attributes);
	}
}
