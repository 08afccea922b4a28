/*
 * Copies its three public fields into the GET parameters "shopid", "pid" and "sellernick", in that
 * order and with no checks, so unset fields are stored as null values. No POST body is produced.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoshopFetchInfoParam extends AbstractRequestParams {
	public String sellernick;
	public String shopid;
	public String pid;

	public GoshopFetchInfoParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		
		params.put("shopid", shopid);
		params.put("pid", pid);
		params.put("sellernick", sellernick);
		
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
