package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 获取锁屏应用详情；appid 由 VelronoApi 加入请求
 */
public class GetScreenVelronoAppDetailParam extends AbstractJavaServerParams {
	private String appId;

	public GetScreenVelronoAppDetailParam(Context context) {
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

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
