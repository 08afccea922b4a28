package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取淘宝地区信息
 */
public class GetTaobaoLocationParam extends AbstractJavaServerParams {
	private String version;

	public GetTaobaoLocationParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("version", version);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
