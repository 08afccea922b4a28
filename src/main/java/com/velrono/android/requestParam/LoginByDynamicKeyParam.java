package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 动态秘钥登录
 */
public class LoginByDynamicKeyParam extends AbstractRequestParams {
	private String deviceno;
	private String flUuid;
	private String idfa;
	private String idfv;
	private String mac;
	private String sn;
	private String username;
	private String userpassword;
	private String ref;

	public LoginByDynamicKeyParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceno", deviceno);
		params.put("flUuid", flUuid);
		params.put("idfa", idfa);
		params.put("idfv", idfv);
		params.put("mac", mac);
		params.put("sn", sn);
		params.put("username", username);
		params.put("userpassword", userpassword);
		params.put("app_ref", ref);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public void setFlUuid(String flUuid) {
		this.flUuid = flUuid;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setIdfv(String idfv) {
		this.idfv = idfv;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}
}
