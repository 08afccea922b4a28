package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取资源配置：channel 放在 GET 里，要取的资源名以逗号连接放在 POST 的 keys 里
 */
public class GetResourceParam extends AbstractJavaServerParams {
	private String channel;
	private List<String> keys = new ArrayList<String>();

	public GetResourceParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("channel", channel);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle params = new Bundle();
		params.putString("keys", TextUtils.join(",", keys));
		return params;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void addKey(String key) {
		keys.add(key);
	}
}
