package com.velrono.android.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding. The first 8 bytes of the key (UTF-8) are both the key and the IV; the
 * text form of the cipher is Base64.
 */
public class DES {

	private static final String CHARSET = "UTF-8";

	private static Cipher getCipher(int mode, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(CHARSET), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return cipher;
	}

	/**
	 * Encrypts data and returns the raw cipher bytes.
	 */
	public static byte[] encodeOnly(String key, String data) throws Exception {
		return getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(CHARSET));
	}

	/**
	 * Encrypts data and returns the cipher as Base64 on one line.
	 */
	public static String encode(String key, String data) throws Exception {
		return Base64.encodeToString(encodeOnly(key, data), Base64.NO_WRAP);
	}

	/**
	 * Reverses encode; returns null when the value cannot be decrypted with this key.
	 */
	public static String decodeValue(String key, String data) {
		try {
			byte[] plain = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(plain, CHARSET);
		} catch (Exception e) {
			return null;
		}
	}
}
