package com.velrono.android.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on numbers given as strings.
 */
public class MathExtend {

	public static String subtract(String v1, String v2) {
		return new BigDecimal(v1).subtract(new BigDecimal(v2)).toString();
	}
}
