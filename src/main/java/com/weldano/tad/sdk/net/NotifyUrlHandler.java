/*
 * Passes each element's attributes to the parser's readBannerImage and holds no state apart from
 * the parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class NotifyUrlHandler implements ElementHandler {
	final XmlParser parser;

	NotifyUrlHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readBannerImage(attributes);
	}
}
