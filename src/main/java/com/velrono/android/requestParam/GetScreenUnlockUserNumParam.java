package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 获取锁屏用户人数
 */
public class GetScreenUnlockUserNumParam extends AbstractJavaServerParams {
	public GetScreenUnlockUserNumParam(Context context) {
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
