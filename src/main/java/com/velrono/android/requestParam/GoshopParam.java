/*
 * Builds the GET query for a shop redirect from fixed values for id, wp, dn and gk plus the
 * caller's go value. When Utils.isUserOAuthValid() is true, it also adds the logged-in user's id
 * as "uid" and a value derived from that id by Utils.getGoShopSn as "sn"; otherwise both are left
 * out.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取淘宝口令
 */
public class GoshopParam extends AbstractJavaServerParams {

	private String go;

	public GoshopParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", "712");
		params.put("go", go);
		params.put("wp", "1");
		params.put("dn", "2");
		params.put("gk", "android");
		if (Utils.isUserOAuthValid()) {
			params.put("uid", "" + VelronoApplication.userAuthdata.id);
			params.put("sn",
					Utils.getGoShopSn(VelronoApplication.userAuthdata.id));
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getGo() {
		return go;
	}

	public void setGo(String go) {
		this.go = go;
	}

}
