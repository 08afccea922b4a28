package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取升级信息
 */
public class GetUpdateInfoParam extends AbstractRequestParams {
	private String appversion;
	private String deviceno;
	private String osversion;
	private String platform;
	private String userid;

	public GetUpdateInfoParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appversion", appversion);
		params.put("deviceno", deviceno);
		params.put("osversion", osversion);
		params.put("platform", platform);
		params.put("userid", userid);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
