/*
 * Builds the query map for a GET request. uid and network are sent under the keys "uid" and "nt",
 * and each is left out when null or empty, so a fresh instance yields an empty map. No POST body
 * is produced.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetScreenLockVelronoMainPageDataParam extends AbstractJavaServerParams {
	private String TAG = "GetScreenLockVelronoMainPageDataParam";

	private String uid;
	private String network;

	public GetScreenLockVelronoMainPageDataParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (!TextUtils.isEmpty(this.uid)) {
			params.put("uid", this.getUid());
		}
		if (!TextUtils.isEmpty(this.network)) {
			params.put("nt", this.getNetwork());
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getNetwork() {
		return network;
	}

	/**
	 * The setter is spelled setNetWork while the getter is getNetwork; it fills the value sent as
	 * "nt".
	 */
	public void setNetWork(String network) {
		this.network = network;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
