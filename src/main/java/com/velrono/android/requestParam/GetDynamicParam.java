/*
 * Holds the fields for a GET request to the Java server and copies them into the map that
 * AbstractJavaServerParams merges after its shared src and v. That merge drops empty values, so
 * the "" defaults here and an empty uid leave those keys out. src is an int and is always
 * non-empty, so it replaces the shared src.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetDynamicParam extends AbstractJavaServerParams{
	private int src;
	private String v = "";
	private long uid;
	private String chnid = "";
	private String luav = "";
	
	public GetDynamicParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("src", src + "");
		params.put("v", v);
		// A uid of zero or below is sent as "", so the parent merge drops the uid key.
		if(uid <= 0) {
			params.put("uid", "");
		} else {
			params.put("uid", uid + "");
		}
		params.put("chnid", chnid);
		params.put("luav", luav);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public void setLuav(String luav) {
		this.luav = luav;
	}

	public String getLuav() {
		return luav;
	}

	
	public int getSrc() {
		return src;
	}

	
	public void setSrc(int src) {
		this.src = src;
	}

	
	public String getV() {
		return v;
	}

	
	public void setV(String v) {
		this.v = v;
	}

	
	public long getUid() {
		return uid;
	}

	
	public void setUid(long uid) {
		this.uid = uid;
	}

	
	public String getChnid() {
		return chnid;
	}

	
	public void setChnid(String chnid) {
		this.chnid = chnid;
	}
	
}
