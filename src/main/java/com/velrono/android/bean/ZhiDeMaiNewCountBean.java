/*
 * Parses a JSON reply whose data object carries a name, an info text and a count into a small
 * bean.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

public class ZhiDeMaiNewCountBean {

	private final String TAG = "ZhiDeMaiNewCountBean";

	private String name;
	private String info_text;
	private String count;

	/**
	 * Returns a new bean and leaves the receiver unchanged. A null json gives null. A json without
	 * a data object gives a bean whose three fields stay null. A data object that lacks one of the
	 * keys gives an empty string for that field, since optString is used.
	 */
	public ZhiDeMaiNewCountBean extractFromJsonObj(JSONObject json) {
		ZhiDeMaiNewCountBean bean = new ZhiDeMaiNewCountBean();
		if (json == null)
			return null;
		else {

			json.optString("info");
			json.optInt("status");
			JSONObject dataObject = json.optJSONObject("data");

			if (dataObject != null) {
				bean.setCount(dataObject.optString("count"));
				bean.setInfoText(dataObject.optString("info_text"));
				bean.setName(dataObject.optString("name"));
			}

		}
		return bean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfoText() {
		return info_text;
	}

	public void setInfoText(String info_text) {
		this.info_text = info_text;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
