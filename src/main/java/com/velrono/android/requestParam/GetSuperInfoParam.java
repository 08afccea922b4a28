package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取入口的超返信息，url 为请求地址
 */
public class GetSuperInfoParam extends AbstractRequestParams {
	private String url;
	private String uid;
	private String last_visit_api_time;
	private String last_visit_time_type;

	public GetSuperInfoParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("last_visit_api_time", last_visit_api_time);
		params.put("last_visit_time_type", last_visit_time_type);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLast_visit_api_time(String last_visit_api_time) {
		this.last_visit_api_time = last_visit_api_time;
	}

	public void setLast_visit_time_type(String last_visit_time_type) {
		this.last_visit_time_type = last_visit_time_type;
	}
}
