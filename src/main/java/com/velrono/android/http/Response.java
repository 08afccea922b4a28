package com.velrono.android.http;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of an FLHttpClient request, read as text, JSON, VelronoMsg or raw bytes.
 */
public class Response {

	private final ResponseWrapper response;

	Response(ResponseWrapper response) {
		this.response = response;
	}

	/**
	 * Null for an empty body; a body that is no JSON object is a ResponseException.
	 */
	public static JSONObject asJSONObject(String content) throws HttpException {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			return new JSONObject(content);
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage(), e);
		}
	}

	public static VelronoMsg asVelronoMsg(JSONObject json) {
		return new VelronoMsg(json);
	}

	public String asString() {
		return response.getContent();
	}

	public JSONObject asJSONObject() throws HttpException {
		return asJSONObject(response.getContent());
	}

	public VelronoMsg asVelronoMsg() throws HttpException {
		return new VelronoMsg(nonEmptyJSONObject());
	}

	public VelronoMsg asPassportMsg() throws HttpException {
		return new VelronoMsg(nonEmptyJSONObject(), VelronoMsg.TYPE_PASSPROT);
	}

	private JSONObject nonEmptyJSONObject() throws HttpException {
		JSONObject json = asJSONObject();
		if (json == null) {
			throw new ResponseException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		return json;
	}

	public InputStream asBufferStream() {
		return new ByteArrayInputStream(response.getData());
	}
}
