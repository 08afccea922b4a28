/*
 * Builds a Java-server GET map with one entry, cid, which AbstractJavaServerParams puts after its
 * shared src and v. No POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取二级频道的接口
 */
public class GetMallDataParam extends AbstractJavaServerParams{

	/**
	 * 对应接口中二级频道对应的id，商城在首页频道中心的默认 id
	 */
	private int cid;
	
	public GetMallDataParam(Context context) {
		super(context);
	}
	
	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A negative cid leaves the key out, while the default 0 is still sent as cid=0.
		if (cid>=0) {
		    params.put("cid", "" + cid);
		}
		return params;
	}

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
