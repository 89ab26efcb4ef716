/*
 * Hashes a string's bytes in the chosen charset with MD5 and renders the 16-byte digest as hex.
 */
package com.ixreza.tuxingsun.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lower-case hex digits.
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * @param origin      the text; null gives null
	 * @param charsetName the charset of the text's bytes; null, empty or unknown means UTF-8
	 */
	public static String MD5Encode(String origin, String charsetName) {
		if (origin == null) {
			return null;
		}
		try {
			Charset charset = Charset.forName("UTF-8");
			if (charsetName != null && charsetName.length() > 0) {
				// An unknown charset name throws here and falls back to UTF-8.
				try {
					charset = Charset.forName(charsetName);
				} catch (Exception e) {
					charset = Charset.forName("UTF-8");
				}
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(charset));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The mask is needed because bytes are signed: 0xA7 is -89, -89 >> 4 is -6, and &
				// 0x0f gives 10, so the pair is "a7".
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
