package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取用户锁屏返利数据：登录用户的 uid，与锁屏主页面请求一样
 */
public class GetUserScreenLockVelronoParam extends AbstractJavaServerParams {
	public GetUserScreenLockVelronoParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (Utils.isUserOAuthValid()) {
			params.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
}
