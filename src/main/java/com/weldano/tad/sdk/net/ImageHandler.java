/*
 * Passes the attributes of each element it is given to the parser's readImage and keeps no state.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class ImageHandler implements ElementHandler {
	final XmlParser parser;

	ImageHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readImage(attributes);
	}
}
