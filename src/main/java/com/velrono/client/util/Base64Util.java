package com.velrono.client.util;

import android.util.Base64;

/**
 * Base64 over android.util.Base64; flags are android.util.Base64's.
 */
public class Base64Util {

	public static byte[] encode(byte[] input, int flags) {
		return Base64.encode(input, flags);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
