package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取9块9商品列表
 */
public class NineDotNineProductsParam extends AbstractJavaServerParams {
	private String chid;
	private String cid;
	private String gdid;
	private String ids;
	private String pidx;
	private String psize;
	private String zcid;

	public NineDotNineProductsParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("chid", chid);
		params.put("cid", cid);
		params.put("gdid", gdid);
		params.put("ids", ids);
		params.put("pidx", pidx);
		params.put("psize", psize);
		params.put("zcid", zcid);
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getPidx() {
		return pidx;
	}

	public void setPidx(String pidx) {
		this.pidx = pidx;
	}

	public void setPsize(String psize) {
		this.psize = psize;
	}

	public String getZcid() {
		return zcid;
	}

	public void setZcid(String zcid) {
		this.zcid = zcid;
	}
}
