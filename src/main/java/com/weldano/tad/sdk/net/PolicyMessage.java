package com.weldano.tad.sdk.net;

import com.weldano.tad.sdk.exception.TadException;

/**
 * Reads the terms inquiry answer, a comma-separated line of result code, policy version and
 * policy URL, for example "1,2.0,http://host/policy.html".
 */
public class PolicyMessage extends MessageParser {

	@Override
	void parseBody(String body) throws TadException {
		String[] fields = body.split(",", 3);
		try {
			setResultCode(fields[0].trim());
		} catch (NumberFormatException e) {
			throw new TadException("invalid result code:" + fields[0]);
		}
		// A missing version or URL is left unset; it does not fail.
		if (fields.length > 1) {
			setVersion(fields[1].trim());
		}
		if (fields.length > 2) {
			setPolicyUrl(fields[2].trim());
		}
	}
}
