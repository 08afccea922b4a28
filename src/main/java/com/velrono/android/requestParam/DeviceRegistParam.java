package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备注册
 */
public class DeviceRegistParam extends AbstractRequestParams {
	private String info;
	private String mc;
	private String jailbreak;
	private String ext;

	public DeviceRegistParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("info", info);
		params.put("mc", mc);
		params.put("jailbreak", jailbreak);
		params.put("ext", ext);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public void setJailbreak(String jailbreak) {
		this.jailbreak = jailbreak;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
