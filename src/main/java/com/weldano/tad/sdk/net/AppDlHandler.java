/*
 * Passes the attributes of each element it is given to the parser's readAppDl and keeps no state
 * of its own.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class AppDlHandler implements ElementHandler {
	final XmlParser parser;

	AppDlHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readAppDl(attributes);
	}
}
