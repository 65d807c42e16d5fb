/*
 * Encrypts and decrypts strings with a fixed AES key. encrypt goes from text to UTF-8 bytes, then
 * through the cipher to Base64; decrypt runs the same steps in reverse.
 */
package com.welnodor.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the names and values sent to the server: AES (ECB, PKCS5 padding) over UTF-8
 * text, written as Base64. The same text always gives the same cipher text.
 */
public class ASEUtil {
	private static final byte[] KEY = "welnodor.mobile!".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String text) {
		try {
			// A new Cipher is made per call, so no cipher state is shared between calls or
			// threads.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64, a wrong key and damaged padding all surface as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
}
