package com.velrono.android.http;

import android.content.Context;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Plain GETs over javax.net.ssl.HttpsURLConnection with the platform's certificate and host name
 * checks; the JVM's https.proxyHost/https.proxyPort apply.
 */
public class HttpsURLConnectionImpl {

	private static HttpsURLConnectionImpl instance;

	public static synchronized HttpsURLConnectionImpl getInstance(Context context) {
		if (instance == null) {
			instance = new HttpsURLConnectionImpl();
		}
		return instance;
	}

	/**
	 * GETs an https url and returns its body; any other status than 200 is an FLException with
	 * that code.
	 */
	public String doConnection(String url) throws HttpException {
		HttpsURLConnection conn = null;
		try {
			conn = (HttpsURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			int code = conn.getResponseCode();
			if (code != HttpsURLConnection.HTTP_OK) {
				throw new FLException(HttpException.MSG_NETWORK_ERROR, code);
			}
			return NetworkUtils.decode(NetworkUtils.readAll(conn.getInputStream()),
					conn.getContentType());
		} catch (IOException e) {
			throw new FLException(HttpException.MSG_NETWORK_ERROR, e);
		} catch (ClassCastException e) {
			throw new FLException(HttpException.MSG_NETWORK_ERROR, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
