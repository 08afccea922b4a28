package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取notes数据
 */
public class GetNotesParam extends AbstractJavaServerParams {
	private String vid;

	public GetNotesParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("vid", vid);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
