package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 返现过期账户，用当前登录用户；c_sign 由 VelronoBusiness 签名后设置
 */
public class ReFundExpireAccountParam extends AbstractRequestParams {
	private String c_sign;

	public ReFundExpireAccountParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userid", getUserid());
		params.put("verify_code", getVerify_code());
		params.put("c_sign", c_sign);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getUserid() {
		return String.valueOf(VelronoApplication.userAuthdata.id);
	}

	public String getVerify_code() {
		return VelronoApplication.userAuthdata.verifyCode;
	}

	public void setC_sign(String c_sign) {
		this.c_sign = c_sign;
	}
}
