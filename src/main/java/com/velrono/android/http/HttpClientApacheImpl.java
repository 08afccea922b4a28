package com.velrono.android.http;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * IHttpClient over the Apache HttpClient. It is built with useSystemProperties(), so the JVM's
 * proxy settings (http.proxyHost, https.proxyHost and ports) apply; gzip and deflate answers are
 * unpacked by the client. TLS goes through TlsSocketFactory.
 */
public class HttpClientApacheImpl extends AbstractHttpClient {

	private static HttpClientApacheImpl instance;
	private final CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new TlsSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(15 * 1000)
					.setSocketTimeout(30 * 1000).build())
			.build();

	public static synchronized IHttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClientApacheImpl();
		}
		return instance;
	}

	@Override
	protected ResponseWrapper execute(String url, Map<String, String> urlParams, byte[] body,
			String type, Bundle headers, IDownloadState feed) throws HttpException {
		if (feed != null) {
			feed.onStart(url);
		}
		CloseableHttpResponse resp = null;
		try {
			String target = NetworkUtils.buildUrl(url, urlParams);
			HttpRequestBase request;
			if (body == null) {
				request = new HttpGet(target);
			} else {
				HttpPost post = new HttpPost(target);
				post.setEntity(new ByteArrayEntity(body, type == null ? null : ContentType.parse(type)));
				request = post;
			}
			if (headers != null) {
				for (String key : headers.keySet()) {
					request.setHeader(key, headers.getString(key));
				}
			}
			resp = client.execute(request);
			HttpEntity entity = resp.getEntity();
			byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			Map<String, String> header = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			Map<String, String> headersAll = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Header h : resp.getAllHeaders()) {
				if (!header.containsKey(h.getName())) {
					NetworkUtils.addHeader(header, headersAll, h.getName(),
							Arrays.asList(headerValues(resp.getHeaders(h.getName()))));
				}
			}
			Header contentType = entity == null ? null : entity.getContentType();
			ResponseWrapper response = NetworkUtils.check(new ResponseWrapper(
					resp.getStatusLine().getStatusCode(), data, NetworkUtils.decode(data,
							contentType == null ? null : contentType.getValue()), header, headersAll));
			if (feed != null) {
				feed.onProgressChanged(1f);
				feed.onComplete(url);
			}
			return response;
		} catch (IOException | IllegalArgumentException e) {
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
			if (resp != null) {
				try {
					resp.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String[] headerValues(Header[] headers) {
		String[] values = new String[headers.length];
		for (int i = 0; i < headers.length; i++) {
			values[i] = headers[i].getValue();
		}
		return values;
	}

	/**
	 * TLS over the platform's default SSLSocketFactory (its trust store) with host name checks
	 * (endpoint identification "HTTPS"). It stands in for SSLConnectionSocketFactory, whose class
	 * fails to load where the framework's legacy org.apache.http.conn.ssl classes come first.
	 */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(
					socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			return ssl;
		}
	}
}
