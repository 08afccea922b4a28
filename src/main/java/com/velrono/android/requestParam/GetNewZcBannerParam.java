/*
 * Builds a GET map holding only cid, sent as its decimal string ("0" when unset). The base class
 * then adds the shared c_aver, c_src, c_v and devid entries. No POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 首页超级返banner接口
 */
public class GetNewZcBannerParam extends AbstractRequestParams{

	public GetNewZcBannerParam(Context context) {
		super(context);
	}
	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", String.valueOf(cid));
		return params;
	}

	private int cid;

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
}
