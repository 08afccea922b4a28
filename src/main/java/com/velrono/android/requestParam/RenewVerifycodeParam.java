package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更新当前登录用户的 verify_code（键名同 VelronoApi.renewVerifyCode(long, String)）
 */
public class RenewVerifycodeParam extends AbstractRequestParams {

	public RenewVerifycodeParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("u_id", String.valueOf(VelronoApplication.userAuthdata.id));
		params.put("verify_code", VelronoApplication.userAuthdata.verifyCode);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
}
