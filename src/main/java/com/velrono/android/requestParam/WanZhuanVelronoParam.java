/*
 * Sends only the device value dv as a GET parameter, as set and without an empty check. No POST
 * body is produced.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**  
 * 功能描述：玩赚返利 - 请求参数封装类
 */
public class WanZhuanVelronoParam extends AbstractRequestParams {

	/** 用户设备号 */
	private String dv;
	
	public WanZhuanVelronoParam(Context context) {
		super(context);
	}
	
	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("dv", dv);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
	
	public String getDv() {
		return dv;
	}
	
	public void setDv(String dv) {
		this.dv = dv;
	}

}
