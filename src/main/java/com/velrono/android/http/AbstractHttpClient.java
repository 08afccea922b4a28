package com.velrono.android.http;

import android.os.Bundle;

import java.util.Map;

/**
 * The request forms of IHttpClient, each one call of execute, which the implementations supply.
 */
public abstract class AbstractHttpClient implements IHttpClient {

	@Override
	public ResponseWrapper httpGet(String url) throws HttpException {
		return httpGet(url, null, null);
	}

	@Override
	public ResponseWrapper httpGet(String url, Map<String, String> urlParams) throws HttpException {
		return httpGet(url, urlParams, null);
	}

	@Override
	public ResponseWrapper httpGet(String url, Map<String, String> urlParams, Bundle headers)
			throws HttpException {
		return execute(url, urlParams, null, null, headers, null);
	}

	@Override
	public ResponseWrapper httpPost(String url, Bundle headers) throws HttpException {
		return httpPost(url, null, headers);
	}

	@Override
	public ResponseWrapper httpPost(String url, Map<String, String> urlParams, Bundle headers)
			throws HttpException {
		return execute(url, urlParams, new byte[0], null, headers, null);
	}

	@Override
	public ResponseWrapper httpPost(String url, Map<String, String> urlParams, Bundle postParams,
			Bundle headers) throws HttpException {
		return httpPost(url, urlParams, postParams, headers, null);
	}

	@Override
	public ResponseWrapper httpPost(String url, Map<String, String> urlParams, Bundle postParams,
			Bundle headers, IDownloadState feed) throws HttpException {
		return execute(url, urlParams, NetworkUtils.formBody(postParams),
				"application/x-www-form-urlencoded; charset=UTF-8", headers, feed);
	}

	@Override
	public ResponseWrapper httpPost(String url, Map<String, String> urlParams, String postText,
			Bundle headers) throws HttpException {
		return execute(url, urlParams, NetworkUtils.utf8(postText == null ? "" : postText),
				"text/plain; charset=UTF-8", headers, null);
	}

	@Override
	public ResponseWrapper httpPost(String url, Map<String, String> urlParams, byte[] postText,
			Bundle headers) throws HttpException {
		return execute(url, urlParams, postText == null ? new byte[0] : postText,
				"application/octet-stream", headers, null);
	}

	/**
	 * GET when body is null, otherwise POST of body; a Content-Type in headers wins over type.
	 */
	protected abstract ResponseWrapper execute(String url, Map<String, String> urlParams, byte[] body,
			String type, Bundle headers, IDownloadState feed) throws HttpException;
}
