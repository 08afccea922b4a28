package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取商城喜欢列表
 */
public class GetMallFavListParam extends AbstractJavaServerParams {
	private String uid;

	public GetMallFavListParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
