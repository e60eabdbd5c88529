package com.weldano.tad.sdk;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Encrypts the user id with DES and writes it as upper-case hex, so it can be sent in a query.
 */
class CipherHelper {
	final SdkContext owner;
	private final SecretKey key;

	CipherHelper(SdkContext owner, SecretKey key) {
		this.owner = owner;
		this.key = key;
	}

	String encrypt(String plain) throws GeneralSecurityException {
		// Padding is always added, so output is whole 8-byte blocks: 5 bytes give 8.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(plain.getBytes());

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < encrypted.length; i++) {
			// The 0xFF mask keeps bytes positive, so -1 prints FF; two characters per byte.
			buffer.append(String.format("%02X", encrypted[i] & 0xFF));
		}
		return buffer.toString();
	}
}
