/*
 * Parses the NineDotNine category list from a JSON array, one bean per element with an id, a name
 * and a numeric zcid.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NineDotNineCatlogBean implements Serializable {
	private static final long serialVersionUID = 7219376692999539145L;
	private String id;
	private String name;
	/**
	 * -1 marks a category whose zcid was missing or not a whole number.
	 */
	private int zcid = -1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getZcid() {
		return zcid;
	}

	public void setZcid(int mZcId) {
		this.zcid = mZcId;
	}

	/* 解析单个大分类的数据 */
	private static NineDotNineCatlogBean parseItem(JSONObject jsonObj)
			throws HttpException {
		if (jsonObj == null) {
			return null;
		}
		NineDotNineCatlogBean item = new NineDotNineCatlogBean();
		item.id = jsonObj.optString("id");
		item.name = jsonObj.optString("name");
		// zcid is read as a string and then parsed, so "12" and 12 in the JSON both give 12, while
		// "abc" fails to parse and leaves -1.
		final String zc_id = jsonObj.optString("zcid");
		if (!TextUtils.isEmpty(zc_id)) {
			try {
				item.zcid = Integer.parseInt(zc_id);
			} catch (NumberFormatException e) {
			}
		}

		return item;
	}

	/* 解析分类的数据到列表 */
	public static List<NineDotNineCatlogBean> parseArray(JSONArray jsonArray)
			throws HttpException {
		if (jsonArray == null) {
			return null;
		}

		List<NineDotNineCatlogBean> list = new ArrayList<NineDotNineCatlogBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject gives null for an element that is not an object, parseItem then
			// returns null, and that null is still added, so the list length always equals the
			// array length.
			NineDotNineCatlogBean item = parseItem(jsonArray.optJSONObject(i));
			list.add(item);
		}
		return list;
	}

}
