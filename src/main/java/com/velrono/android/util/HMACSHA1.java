package com.velrono.android.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signature in Base64 (default flags, so it ends with a line break).
 */
public class HMACSHA1 {

	private static final String ALGORITHM = "HmacSHA1";

	public static String getSignature(String data, String key) throws InvalidKeyException,
			NoSuchAlgorithmException {
		Charset utf8 = Charset.forName("UTF-8");
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(new SecretKeySpec(key.getBytes(utf8), ALGORITHM));
		return Base64.encodeToString(mac.doFinal(data.getBytes(utf8)), Base64.DEFAULT);
	}
}
