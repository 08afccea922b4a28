package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更新设备信息，c_sign 为签名
 */
public class UpdateDeviceParam extends AbstractRequestParams {
	private String lastappver;
	private String mc;
	private String t;
	private String jailbreak;
	private String userid;
	private String c_sign;

	public UpdateDeviceParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("lastappver", lastappver);
		params.put("mc", mc);
		params.put("t", t);
		params.put("jailbreak", jailbreak);
		params.put("userid", userid);
		params.put("c_sign", c_sign);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getLastappver() {
		return lastappver;
	}

	public void setLastappver(String lastappver) {
		this.lastappver = lastappver;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getJailbreak() {
		return jailbreak;
	}

	public void setJailbreak(String jailbreak) {
		this.jailbreak = jailbreak;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setC_sign(String c_sign) {
		this.c_sign = c_sign;
	}
}
