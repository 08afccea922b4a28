package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 超返接口的公共请求参数（只有 src 和 v）
 */
public class GetSuperfanCommonParam extends AbstractJavaServerParams {
	public GetSuperfanCommonParam(Context context) {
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
