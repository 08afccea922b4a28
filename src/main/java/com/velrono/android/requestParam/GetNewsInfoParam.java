/*
 * Builds the GET map for fetching system notices. appVersion comes from VelronoConfig, timestamp
 * is the value last set by the caller, and userid is added only when the login check passes. The
 * base class then adds its shared client entries. No POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取系统公告的接口
 */
public class GetNewsInfoParam extends AbstractRequestParams{

	/**
	 * 服务端返回上次的系统时间戳
	 */
	private String timestamp;

	public GetNewsInfoParam(Context context) {
		super(context);
	}
	
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		
		Map<String, String> params = new LinkedHashMap<String, String>();
		
		params.put("appVersion", VelronoConfig.APP_VERSION_CODE_PUSH);
		// Put as-is, so an unset timestamp goes into the map as null, and the base class does not
		// filter values.
		params.put("timestamp", getTimestamp());
		
		if (Utils.isUserOAuthValid()) {
			// Only for a valid login; otherwise the userid key is absent rather than empty.
			params.put("userid", String.valueOf((VelronoApplication.userAuthdata.id)));
		}
		
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
	
}
