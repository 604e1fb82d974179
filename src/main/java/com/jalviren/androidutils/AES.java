package com.jalviren.androidutils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) of UTF-8 text; the key is the first 16 bytes of the SHA-256 of the
 * key string, so any string, the empty one too, makes a key. The result is Base64 without line
 * breaks.
 */
public class AES {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String text, String key) throws InvalidKeyException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
