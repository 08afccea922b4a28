/*
 * Builds GET parameters for ad statistics. src and newDev are ints and are always sent, as "0"
 * when left unset; v is sent as given; pos is added only when non-empty. No POST body is produced.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告统计参数封装类
 */
public class PromotionParam extends AbstractJavaServerParams {

	/** 来源 */
	public int src;
	
	/** 版本号 */
	public String v;
	
	/** 广告位置 */
	public String pos;
	
	/** 是否首次打开 */
    public int newDev;

	public PromotionParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("src", String.valueOf(src));
		params.put("v", v);
		params.put("newDev", String.valueOf(newDev));
		if (!TextUtils.isEmpty(pos)) {
			params.put("pos", pos);
		}
		
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
