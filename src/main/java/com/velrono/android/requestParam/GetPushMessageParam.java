/*
 * Builds the GET map for fetching push messages. reason is always put, while c_sign, state, token
 * and type are added only when non-empty. The base class then appends its shared client entries.
 * The caller supplies every value through setters, including c_sign, which nothing here computes.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取系统消息的接口
 */
public class GetPushMessageParam extends AbstractRequestParams{

	private final String TAG = "GetPushMessageParam";

	public GetPushMessageParam(Context context) {
		super(context);
	}
	
	/**
	 * 签名
	 */
	private String c_sign;
	
	/**
	 * 获取原因，分为周期获取(cycle)、即时获取(immediate)、点击获取(click)
	 */
	private String reason;
	
	/**
	 * 状态变更（卸载后，需重新安装）
	 */
	private String state;
	
	/**
	 * 设备标识
	 */
	private String token;
	
	/**
	 * 获取哪个类别的消息
	 * system:系统消息， personal：个人消息
	 */
	private String type;

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		
		// The optional keys here and below are left out when null or empty, rather than sent
		// blank.
		if (!TextUtils.isEmpty(c_sign)) {
			params.put("c_sign", c_sign);
		}
		
		// Put even when null or empty, unlike the other keys. The base class passes values through
		// unfiltered, so a null reason stays in the map.
		params.put("reason", reason);
		
		if (!TextUtils.isEmpty(state)) {
			params.put("state", state);
		}
		
		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
		
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}
		
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
	
	public String getC_sign() {
        return c_sign;
    }

    public void setC_sign(String c_sign) {
        this.c_sign = c_sign;
    }

    public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
