package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取dispatch数据。与 GetDynamicParam 一样，src 总会替换公共的 src，v 非空时替换公共的 v。
 */
public class DispatchParam extends AbstractJavaServerParams {
	private int src;
	private String v;
	private String type;

	public DispatchParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("src", src + "");
		params.put("v", v);
		params.put("type", type);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setType(String type) {
		this.type = type;
	}
}
