package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报访问日志
 */
public class SendAccessLogParam extends AbstractRequestParams {
	private String code;
	private String msg;
	private String report_type;

	public SendAccessLogParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("code", code);
		params.put("msg", msg);
		params.put("report_type", report_type);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setReport_type(String report_type) {
		this.report_type = report_type;
	}
}
