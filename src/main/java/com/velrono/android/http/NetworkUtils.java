package com.velrono.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.bean.CommonResponseStruct;
import com.velrono.android.util.VelronoConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Network state and the request helpers shared by the HTTP clients.
 */
public class NetworkUtils {

	public enum NetworkState {
		NONE, WIFI, MOBILE
	}

	public static ArrayList<BasicNameValuePair> createParams(BasicNameValuePair... params) {
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		Collections.addAll(list, params);
		return list;
	}

	/**
	 * Turns a failed common reply into the exception the callers show.
	 */
	public static void dealApiException(CommonResponseStruct response) throws HttpException {
		throw new FLException(TextUtils.isEmpty(response.getInfo()) ? HttpException.MSG_DATA_ERROR
				: response.getInfo());
	}

	public static NetworkState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkState.NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
	}

	public static boolean isWifi(Context context) {
		return getNetworkState(context) == NetworkState.WIFI;
	}

	/**
	 * WebP with alpha and lossless decodes from Android 4.3 on.
	 */
	public static boolean isWebpSupport() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static String getVelronoUserAgent() {
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
				+ ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 Velrono/"
				+ VelronoConfig.APP_VERSION_CODE;
	}

	/**
	 * Appends the url-encoded params to the url's query; null values are left out.
	 */
	static String buildUrl(String url, Map<String, String> params) {
		String query = encode(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					sb.append(sb.length() == 0 ? "" : "&").append(urlEncode(e.getKey())).append('=')
							.append(urlEncode(e.getValue()));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The form body (application/x-www-form-urlencoded) of a bundle's non-null values.
	 */
	static byte[] formBody(Bundle postParams) {
		StringBuilder sb = new StringBuilder();
		if (postParams != null) {
			for (String key : postParams.keySet()) {
				Object value = postParams.get(key);
				if (value != null) {
					sb.append(sb.length() == 0 ? "" : "&").append(urlEncode(key)).append('=')
							.append(urlEncode(String.valueOf(value)));
				}
			}
		}
		return utf8(sb.toString());
	}

	static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return out.toByteArray();
	}

	/**
	 * Decodes a body with the charset of its Content-Type, UTF-8 when none is given.
	 */
	static String decode(byte[] data, String contentType) {
		String charset = "UTF-8";
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "");
				}
			}
		}
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/**
	 * Returns a 2xx or 304 answer; any other status becomes an FLException with that code.
	 */
	static ResponseWrapper check(ResponseWrapper response) throws HttpException {
		int code = response.getCode();
		if ((code < 200 || code >= 300) && code != 304) {
			throw new FLException(HttpException.MSG_NETWORK_ERROR, code);
		}
		return response;
	}

	/**
	 * Adds one header value; repeated values of a name are joined with ", " (RFC 7230).
	 */
	static void addHeader(Map<String, String> header, Map<String, String> headersAll, String name,
			List<String> values) {
		if (name == null || values == null || values.isEmpty()) {
			return;
		}
		header.put(name, values.get(values.size() - 1));
		headersAll.put(name, TextUtils.join(", ", values));
	}
}
