package com.velrono.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL query parsing.
 */
public class UrlUtils {

	/**
	 * The decoded (UTF-8) parameters of the query of url: the part after the first '?' and
	 * before any '#'. A url without '?' gives no parameters.
	 */
	public static Parameters getParamsFromUrl(String url) {
		Parameters params = new Parameters();
		if (url == null) {
			return params;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return params;
		}
		int end = url.indexOf('#', start);
		String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.add(decode(name), decode(value));
		}
		return params;
	}

	public static Parameters splitUrlQuery(String url) {
		return getParamsFromUrl(url);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// a stray '%' is kept as it is
			return s;
		}
	}
}
