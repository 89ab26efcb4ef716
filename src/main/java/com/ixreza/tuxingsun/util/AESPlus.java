/*
 * Encrypts request text under a caller-given key and decrypts replies by trying several keys.
 * encrypt records each key through remember in recentKeys, a static list shared by all threads and
 * locked on itself. decrypt tries the stored KEY preference first, then the remembered keys newest
 * first, and returns the first result that unpads and decodes as strict UTF-8. keySpec derives the
 * key the same way in both directions.
 */
package com.ixreza.tuxingsun.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;

import com.iss.utils.LogUtil;

/**
 * Encryption of request params and replies, shared with the server: AES/ECB/PKCS5Padding, the AES
 * key is the MD5 digest of the UTF-8 bytes of the 8-character key text (null key = ""), the
 * plaintext is UTF-8 (null = ""), and the cipher text is standard Base64 without line breaks.
 */
public class AESPlus {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** How many recently used keys decrypt also tries (a reply may come back under an older key). */
	private static final int RECENT_KEYS = 5;
	/** Keys encrypt was used with, newest first. */
	private static final List<String> recentKeys = new ArrayList<String>();

	public static String encrypt(String key, String plain) {
		String k = key == null ? "" : key;
		String p = plain == null ? "" : plain;
		// Remembered before encrypting, so the key is listed even if encryption then fails.
		remember(k);
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(k));
			byte[] out = cipher.doFinal(p.getBytes(UTF8));
			return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.d("wh", "AESPlus.encrypt failed: " + e);
			return null;
		}
	}

	/**
	 * Decrypts a reply body with the stored KEY, then with the keys recently used by encrypt.
	 * Returns null if none of them gives UTF-8 text; never throws.
	 */
	public static String decrypt(Context context, String body) {
		if (body == null) {
			return null;
		}
		List<String> keys = new ArrayList<String>();
		try {
			String current = SharedPreferencesUtil.getinstance(context).getString("KEY");
			// Null becomes "" to match how encrypt treats a null key.
			keys.add(current == null ? "" : current);
		} catch (Exception e) {
			LogUtil.d("wh", "AESPlus.decrypt no KEY: " + e);
		}
		// Copied under the lock so a concurrent remember cannot change the list during iteration.
		synchronized (recentKeys) {
			for (String k : recentKeys) {
				// A key already listed, such as KEY also being the newest remembered key, is not
				// tried twice.
				if (!keys.contains(k)) {
					keys.add(k);
				}
			}
		}
		byte[] data;
		try {
			// DEFAULT also accepts line breaks; text that is not Base64 throws here and gives
			// null.
			data = android.util.Base64.decode(body.trim(), android.util.Base64.DEFAULT);
		} catch (Exception e) {
			LogUtil.d("wh", "AESPlus.decrypt not Base64");
			return null;
		}
		// The first key that yields text wins, so KEY is preferred over the remembered keys.
		for (String k : keys) {
			String text = decryptWith(k, data);
			if (text != null) {
				return text;
			}
		}
		LogUtil.d("wh", "AESPlus.decrypt failed with " + keys.size() + " keys");
		return null;
	}

	private static String decryptWith(String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			byte[] plain = cipher.doFinal(data);
			// REPORT makes stray bytes from a wrong key fail instead of turning into replacement
			// characters.
			CharsetDecoder decoder = UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT);
			return decoder.decode(ByteBuffer.wrap(plain)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		// MD5 gives 16 bytes, so the cipher runs as AES-128.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
		return new SecretKeySpec(md5, "AES");
	}

	private static void remember(String key) {
		synchronized (recentKeys) {
			// Removing then inserting moves a reused key to the front: with [a,b,c,d,e],
			// remembering f gives [f,a,b,c,d,e] and the loop drops e.
			recentKeys.remove(key);
			recentKeys.add(0, key);
			while (recentKeys.size() > RECENT_KEYS) {
				recentKeys.remove(recentKeys.size() - 1);
			}
		}
	}
}
