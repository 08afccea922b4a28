package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取9块9分类；gender 未指定时为 null
 */
public class NineDotNineCatlogParam extends AbstractJavaServerParams {
	private String gender;
	private String channel;

	public NineDotNineCatlogParam(Context context) {
		super(context);
	}

	public NineDotNineCatlogParam(Context context, int gender, int channel) {
		super(context);
		this.gender = String.valueOf(gender);
		this.channel = String.valueOf(channel);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("gender", gender);
		params.put("channel", channel);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getGender() {
		return gender;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
