/*
 * Passes each element's attributes to the parser's beginBannerText and holds no state apart from
 * the parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class SubsetHandler implements ElementHandler {
	final XmlParser parser;

	SubsetHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.beginBannerText(attributes);
	}
}
