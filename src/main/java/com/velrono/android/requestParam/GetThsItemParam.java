package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取特惠商品列表：分类 cat 和页码 pidx
 */
public class GetThsItemParam extends AbstractJavaServerParams {
	private int cat;
	private int pageIdx;

	public GetThsItemParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cat", String.valueOf(cat));
		params.put("pidx", String.valueOf(pageIdx));
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public int getCat() {
		return cat;
	}

	public void setCat(int cat) {
		this.cat = cat;
	}

	public int getPageIdx() {
		return pageIdx;
	}

	public void setPageIdx(int pageIdx) {
		this.pageIdx = pageIdx;
	}
}
