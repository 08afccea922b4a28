package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取动态秘钥
 */
public class GetDynamicKeyParam extends AbstractRequestParams {
	private String deviceno;
	private String mac;
	private String ref;

	public GetDynamicKeyParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceno", deviceno);
		params.put("mac", mac);
		params.put("app_ref", ref);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}
}
