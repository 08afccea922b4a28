package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取超返品牌信息
 */
public class GetSuperfanBrandDetailParam extends AbstractJavaServerParams {
	private String bid;

	public GetSuperfanBrandDetailParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("bid", bid);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
