package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 获取专场列表
 */
public class GetZhuanChangParam extends AbstractJavaServerParams {
	public GetZhuanChangParam(Context context) {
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
}
