/*
 * Passes the attributes of each element it is given to the parser's readPlayer and keeps no state.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class PlayerHandler implements ElementHandler {
	final XmlParser parser;

	PlayerHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readPlayer(attributes);
	}
}
