/*
 * Prepares an order upload: body goes in the POST bundle, and the query carries uid plus, when uid
 * and body are both non-empty, a signature "smg". The signature is the uppercased MD5 hex digest
 * of "body=<first 50 chars>&uid=<uid>", DES-encoded; if an exception is thrown, smg is left out.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.dynamic.MD5;
import com.velrono.android.util.DES;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 功能描述：上传淘宝订单Param
 */
public class UploadTaobaoOrderParam extends AbstractJavaServerParams {

	/**用户ID*/
	private String uid;
	/**body*/
	private String body;
	/**smg*/
	private String smg;
	
	public UploadTaobaoOrderParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(body)) {
			return params;
		}

		// 签名只取 body 的前 50 个字符
		String s = "body=";
		// A 30-character body is used whole; an 80-character body contributes only its first 50
		// characters.
		if (body.length() <= 50) {
			s += body;
		} else {
			s += body.substring(0, 50);
		}

		s += "&uid=" + uid;
		// The signature is computed into a local, so the smg field and setSmg play no part in the
		// request.
		String smg = MD5.hexdigest(s);

		try {
			smg = DES.encode("YOUR_DES_KEY", smg.toUpperCase());
			params.put("smg", smg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle param = new Bundle();
		if (body != null)
			param.putString("body", body);
		return param;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSmg() {
		return smg;
	}

	public void setSmg(String smg) {
		this.smg = smg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
