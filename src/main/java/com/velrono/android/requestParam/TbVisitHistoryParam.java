/*
 * Sends the page index as the query parameter "p" and the pid in the POST body, both taken from
 * the constructor. When Utils.isUserOAuthValid() is true, the logged-in user's id and verify code
 * are added to the query as "uid" and "verify_code".
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 返利网-淘宝助手-用户淘宝浏览历史 - 请求参数封装类
 */
public class TbVisitHistoryParam extends AbstractRequestParams {

	/** 页码 */
	private int pageIdx;
	/** 淘宝pid */
	private String pid;
	/** 未参与请求 */
	private int pageSize;
	
	public TbVisitHistoryParam(Context context, int pageIdx, String pid) {
		super(context);
		this.pageIdx = pageIdx;
		this.pid = pid;
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", String.valueOf(pageIdx));
		if (Utils.isUserOAuthValid()) {
			params.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
			params.put("verify_code", String.valueOf(VelronoApplication.userAuthdata.verifyCode));
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle params = new Bundle();
		params.putString("pid", pid);
		return params;
	}

}
