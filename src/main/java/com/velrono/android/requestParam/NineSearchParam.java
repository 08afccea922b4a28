/*
 * Copies its three public fields (page index, page size and search word) into the GET parameters
 * "pidx", "psize" and "keyword" without any check, so unset ones are stored as null. No POST body
 * is produced.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜索九宫格分享
 */
public class NineSearchParam extends AbstractJavaServerParams {

	/** 分页索引 */
	public String pidx;
	
	/** 每页个数 */
	public String psize;
	
	/** 搜索词 */
	public String keyword;
	
	public NineSearchParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("pidx", pidx);
		params.put("psize", psize);
		params.put("keyword", keyword);
		
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
