package com.velrono.android.http;

import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.util.VelronoConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The form-posting client of VelronoApi and UserApi, over HttpClientApacheImpl. Unless a method
 * says otherwise, the common parameters c_aver (the API version), c_src, c_v and devid go with
 * each request; the "WithAuth" methods add userid and verify_code of the user set here.
 */
public class FLHttpClient {

	private final IHttpClient client = HttpClientApacheImpl.getInstance(null);
	private UserOAuthData authData;
	private String apiVersion = "1.0";

	public FLHttpClient() {
	}

	public FLHttpClient(UserOAuthData authData) {
		this.authData = authData;
	}

	public void setVerifyCode(UserOAuthData authData) {
		this.authData = authData;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public Response post(String url) throws HttpException {
		return post(url, null);
	}

	public Response post(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
		return post(url, params, true);
	}

	/**
	 * @param withCommon whether the common parameters are added
	 */
	public Response post(String url, ArrayList<BasicNameValuePair> params, boolean withCommon)
			throws HttpException {
		return request(url, params, null, withCommon, false);
	}

	public Response postWithAuth(String url, ArrayList<BasicNameValuePair> params)
			throws HttpException {
		return postWithAuth(url, params, true);
	}

	public Response postWithAuth(String url, ArrayList<BasicNameValuePair> params,
			boolean withCommon) throws HttpException {
		return request(url, params, null, withCommon, true);
	}

	/**
	 * The passport server takes the same form; its answers are read with asPassportMsg.
	 */
	public Response postPassport(String url, ArrayList<BasicNameValuePair> params)
			throws HttpException {
		return post(url, params);
	}

	public Response postWithAuthPassport(String url) throws HttpException {
		return postWithAuth(url, null);
	}

	public Response postWithAuthPassport(String url, ArrayList<BasicNameValuePair> params)
			throws HttpException {
		return postWithAuth(url, params);
	}

	/**
	 * Posts only the given params, without the common ones.
	 */
	public Response postOnly(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
		return post(url, params, false);
	}

	/**
	 * Posts params and files as multipart/form-data, without the common params. A file value is a
	 * byte[] or the path of a file; other values are sent as text.
	 */
	public Response postOnly(String url, ArrayList<BasicNameValuePair> params, Bundle files)
			throws HttpException {
		return request(url, params, files, false, false);
	}

	/**
	 * GETs an image (or any body) for asBufferStream.
	 */
	public Response postImg(String url) throws HttpException {
		return new Response(client.httpGet(url));
	}

	/**
	 * GETs url, with the common parameters added to its query when withCommon is set, and reads
	 * the answer as JSON (null when empty).
	 */
	public JSONObject doConnection(String url, boolean withCommon) throws HttpException {
		return Response.asJSONObject(client.httpGet(url, withCommon ? commonParams() : null)
				.getContent());
	}

	private Response request(String url, ArrayList<BasicNameValuePair> params, Bundle files,
			boolean withCommon, boolean withAuth) throws HttpException {
		Bundle form = new Bundle();
		if (withCommon) {
			for (Map.Entry<String, String> e : commonParams().entrySet()) {
				form.putString(e.getKey(), e.getValue());
			}
		}
		if (withAuth && authData != null) {
			form.putString("userid", String.valueOf(authData.id));
			form.putString("verify_code", authData.verifyCode);
		}
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				form.putString(pair.getName(), pair.getValue());
			}
		}
		if (files == null) {
			return new Response(client.httpPost(url, null, form, null));
		}
		String boundary = "----velrono" + System.currentTimeMillis();
		Bundle headers = new Bundle();
		headers.putString("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			return new Response(client.httpPost(url, null, multipart(boundary, form, files), headers));
		} catch (IOException e) {
			throw new FLException(HttpException.MSG_NETWORK_ERROR, e);
		}
	}

	private Map<String, String> commonParams() {
		String devid = VelronoApplication.apiContext.getDeviceId();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("c_aver", apiVersion);
		params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		params.put("c_v", VelronoConfig.APP_VERSION_CODE);
		params.put("devid", devid == null ? "" : devid);
		return params;
	}

	private static byte[] multipart(String boundary, Bundle form, Bundle files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String key : form.keySet()) {
			if (form.getString(key) != null) {
				part(out, boundary, key, null, NetworkUtils.utf8(form.getString(key)));
			}
		}
		for (String key : files.keySet()) {
			Object value = files.get(key);
			File file = value instanceof String ? new File((String) value) : null;
			if (value instanceof byte[]) {
				part(out, boundary, key, key, (byte[]) value);
			} else if (file != null && file.isFile()) {
				part(out, boundary, key, file.getName(), NetworkUtils.readAll(new FileInputStream(file)));
			} else if (value != null) {
				part(out, boundary, key, null, NetworkUtils.utf8(String.valueOf(value)));
			}
		}
		out.write(NetworkUtils.utf8("--" + boundary + "--\r\n"));
		return out.toByteArray();
	}

	private static void part(ByteArrayOutputStream out, String boundary, String name,
			String fileName, byte[] data) throws IOException {
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "\r\n" : "; filename=\"" + fileName
						+ "\"\r\nContent-Type: application/octet-stream\r\n") + "\r\n";
		out.write(NetworkUtils.utf8(head));
		out.write(data);
		out.write(NetworkUtils.utf8("\r\n"));
	}
}
