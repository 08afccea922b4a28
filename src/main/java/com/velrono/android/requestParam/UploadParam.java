/*
 * Prepares a byte upload: the raw bytes go into the POST bundle under "content", and the query
 * carries t plus a signature "smg". The signature is made by Utils.buildSmg over the query
 * parameters parsed from url with t added, and it is skipped when t or url is empty.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** 上传数据的请求参数 */
public class UploadParam extends AbstractJavaServerParams {

	public byte[] body;

	public String t;

	public String url;

	public UploadParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("t", t);

		if (TextUtils.isEmpty(t) || TextUtils.isEmpty(url)) {
			return params;
		}

		VelronoUrl velronoUrl = new VelronoUrl(url);
		Map<String, String> paramMap = velronoUrl.getQueryMap();
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}

		// This replaces any t already in url's query, so the signed value matches the one sent.
		paramMap.put("t", t);

		String smg = Utils.buildSmg(paramMap);

		params.put("smg", smg);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle param = new Bundle();
		if (body != null)
			param.putByteArray("content", body);

		return param;
	}
}
