/*
 * Builds the GET query for one category page. "cid" is always sent, as 0 when never set, and
 * "userid" is added from the logged-in user's id only while Utils.isUserOAuthValid() returns true.
 * No POST body is produced.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 赚东西积分页面参数
 */
public class GetZcBannerParam extends AbstractJavaServerParams {

	/** 赚东西分类ID */
	private int cid;
	
	
	public GetZcBannerParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", "" + cid);
		// Without a valid login the request carries cid alone.
		if (Utils.isUserOAuthValid()) {
			params.put("userid",
					String.valueOf(VelronoApplication.userAuthdata.id));
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
	
	/**
	 * 获取分类ID
	 * @return 分类ID
	 */
	public int getCid() {
		return cid;
	}
	
	/**
	 * 设置分类ID
	 * @param cid 分类ID
	 */
	public void setCid(int cid) {
		this.cid = cid;
	}

}
