/*
 * Tells the parser to finish the current banner and ignores the attributes, which are null for end
 * tags.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class BannerEndHandler implements ElementHandler {
	final XmlParser parser;

	BannerEndHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.finishBanner();
	}
}
