package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超返搜索；空的字段不发送
 */
public class SuperfanSearchParam extends AbstractJavaServerParams {

	public String keyword;
	public String bid;
	public String cid;
	public String sort;
	public String pidx;
	public String psize;

	public SuperfanSearchParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("keyword", keyword);
		params.put("bid", bid);
		params.put("cid", cid);
		params.put("sort", sort);
		params.put("pidx", pidx);
		params.put("psize", psize);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
}
