package com.velrono.android.http;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * IHttpClient over java.net.HttpURLConnection. The JVM's proxy settings (http.proxyHost,
 * https.proxyHost and ports) apply as HttpURLConnection reads them; TLS uses the default checks.
 */
public class HttpURLConnectionImpl extends AbstractHttpClient {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static HttpURLConnectionImpl instance;

	public static synchronized IHttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpURLConnectionImpl();
		}
		return instance;
	}

	/**
	 * An unconnected connection to url with the default timeouts.
	 */
	public HttpURLConnection getConnection(String url) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			return conn;
		} catch (IOException e) {
			throw new FLException(HttpException.MSG_NETWORK_ERROR, e);
		}
	}

	@Override
	protected ResponseWrapper execute(String url, Map<String, String> urlParams, byte[] body,
			String type, Bundle headers, IDownloadState feed) throws HttpException {
		if (feed != null) {
			feed.onStart(url);
		}
		HttpURLConnection conn = null;
		try {
			conn = getConnection(NetworkUtils.buildUrl(url, urlParams));
			if (headers != null) {
				for (String key : headers.keySet()) {
					conn.setRequestProperty(key, headers.getString(key));
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (type != null && conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", type);
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String encoding = conn.getContentEncoding();
			if (in != null && "gzip".equalsIgnoreCase(encoding)) {
				in = new GZIPInputStream(in);
			} else if (in != null && "deflate".equalsIgnoreCase(encoding)) {
				in = new InflaterInputStream(in);
			}
			byte[] data = NetworkUtils.readAll(in);
			Map<String, String> header = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			Map<String, String> headersAll = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				NetworkUtils.addHeader(header, headersAll, e.getKey(), e.getValue());
			}
			ResponseWrapper response = NetworkUtils.check(new ResponseWrapper(code, data,
					NetworkUtils.decode(data, conn.getContentType()), header, headersAll));
			if (feed != null) {
				feed.onProgressChanged(1f);
				feed.onComplete(url);
			}
			return response;
		} catch (IOException e) {
			if (feed != null) {
				feed.onFail(url);
			}
			throw new FLException(HttpException.MSG_NETWORK_ERROR, e);
		} catch (HttpException e) {
			if (feed != null) {
				feed.onFail(url);
			}
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
