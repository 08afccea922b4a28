package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 订单二次过滤，参数全部放在 POST 里
 */
public class GetOrderRvParam extends AbstractRequestParams {
	private String ordernum;
	private String userId;
	private String verify_code;

	public GetOrderRvParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		return null;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle params = new Bundle();
		params.putString("ordernum", ordernum);
		params.putString("userid", userId);
		params.putString("verify_code", verify_code);
		return params;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}
}
