/*
 * Passes the attributes of each element it is given to the parser's readCall and keeps no state.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class CallHandler implements ElementHandler {
	final XmlParser parser;

	CallHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readCall(attributes);
	}
}
