package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 获取商城列表，url 为请求地址
 */
public class GetShopListParam extends AbstractRequestParams {
	private String url;

	public GetShopListParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		return null;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
