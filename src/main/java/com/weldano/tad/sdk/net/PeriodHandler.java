/*
 * Passes each element's attributes to the parser's readRollingPeriod and holds no state apart from
 * the parser.
 */
package com.weldano.tad.sdk.net;

import org.xml.sax.Attributes;

class PeriodHandler implements ElementHandler {
	final XmlParser parser;

	PeriodHandler(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void handle(Attributes attributes) {
		parser.readRollingPeriod(attributes);
	}
}
