/*
 * Encodes a string's UTF-8 bytes with android.util.Base64 on a single line; null input returns
 * null.
 */
package com.ixreza.tuxingsun.util;

import java.nio.charset.Charset;

/**
 * Base64 of text, as sent in encKey: standard alphabet, no line breaks, of the UTF-8 bytes.
 */
public class Base64 {

	public static String getBASE64(String s) {
		if (s == null) {
			return null;
		}
		return android.util.Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
	}
}
