/*
 * Turns two JSON color strings, title and sub_title, written as hex digits without a leading '#',
 * into Android color ints that callers read or replace through the getters and setters.
 */
package com.velrono.android.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class FontColor extends JsonDataObject {

	private int title;
	private int sub_title;

	public FontColor(String str) throws HttpException {
		super(str);

	}

	public FontColor(JSONObject jone) throws HttpException {
		super(jone);
	}

	/**
	 * @see com.velrono.android.bean.JsonDataObject#initFromJsonObject(org.json.JSONObject)
	 */
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		// Null input returns null instead of this, so the caller has to check the result before
		// using it.
		if (null == jsonObj) {
			return null;
		}

		String color = jsonObj.optString("title");
		if (!TextUtils.isEmpty(color)) {
			// Adding '#' lets Color.parseColor read "FF0000" as 0xFFFF0000, opaque red. A missing
			// or empty key keeps the old value, which is 0 on a new object.
			title = Color.parseColor("#" + color);
		}
		color = jsonObj.optString("sub_title");
		if (!TextUtils.isEmpty(color)) {
			sub_title = Color.parseColor("#" + color);
		}
		return this;
	}

	/**
	 * @return the title
	 */
	public int getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(int title) {
		this.title = title;
	}

	/**
	 * @return the sub_title
	 */
	public int getSub_title() {
		return sub_title;
	}

	/**
	 * @param sub_title
	 *            the sub_title to set
	 */
	public void setSub_title(int sub_title) {
		this.sub_title = sub_title;
	}

}
