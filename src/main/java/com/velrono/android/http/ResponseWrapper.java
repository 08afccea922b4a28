package com.velrono.android.http;

import java.util.Map;

/**
 * One HTTP answer as the IHttpClient implementations return it: status code, headers, the raw
 * body and the body as text.
 */
public class ResponseWrapper {

	private final int code;
	private final byte[] data;
	private final String content;
	private final Map<String, String> header;
	private final Map<String, String> headersAll;
	private String mExtra;

	/**
	 * @param header one value per header name (the last one given)
	 * @param headersAll every value per header name, joined with ", "
	 */
	public ResponseWrapper(int code, byte[] data, String content, Map<String, String> header,
			Map<String, String> headersAll) {
		this.code = code;
		this.data = data;
		this.content = content;
		this.header = header;
		this.headersAll = headersAll;
	}

	public int getCode() {
		return code;
	}

	byte[] getData() {
		return data;
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public Map<String, String> getHeadersAll() {
		return headersAll;
	}

	/**
	 * A value that stands for the body when set (VelronoHttpEngine prefers it); the clients here
	 * leave it null.
	 */
	public String getmExtra() {
		return mExtra;
	}
}
