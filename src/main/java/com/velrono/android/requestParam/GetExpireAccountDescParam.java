package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 获取过期账户说明
 */
public class GetExpireAccountDescParam extends AbstractRequestParams {
	public GetExpireAccountDescParam(Context context) {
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
