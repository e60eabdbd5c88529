/*
 * Passes the attributes of each element it is given to the parser's readMedia and keeps no state.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class MediaHandler implements ElementHandler {
	final XmlParser parser;

	MediaHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readMedia(attributes);
	}
}
