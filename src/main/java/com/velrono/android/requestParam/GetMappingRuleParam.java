/*
 * Builds a Java-server GET map of uid, chnid and ifanlicv. AbstractJavaServerParams puts these
 * after its shared src and v. The getters return "" for unset fields. No POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetMappingRuleParam extends AbstractJavaServerParams{

	public GetMappingRuleParam(Context context) {
		super(context);
	}

	/**
	 * 登陆后的uid
	 */
	private String uid;

	private String chnid;
	
	private String ifanlicv;
	
	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Uses the raw fields, not the getters, so an unset field puts null.
		// AbstractJavaServerParams drops null and empty values, so that key is not sent.
		params.put("uid", uid);
		params.put("chnid", chnid);
		params.put("ifanlicv",ifanlicv);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getUid() {
		return uid==null?"":uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChnid() {
		return chnid==null?"":chnid;
	}

	public void setChnid(String chnid) {
		this.chnid = chnid;
	}

	public String getIfanlicv() {
		return ifanlicv==null?"":ifanlicv;
	}

	public void setIfanlicv(String ifanlicv) {
		this.ifanlicv = ifanlicv;
	}
	
}
