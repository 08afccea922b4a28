/*
 * Holds one share entry's five text fields read from a JSON object, where missing keys become
 * empty strings.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfanShareBean extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = -6418534183938430438L;

	public String key;
	public String title;
	public String content;
	public String link;
	public String image;

	public SuperfanShareBean(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public SuperfanShareBean(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	/**
	 * Null input returns null and leaves the fields untouched. Otherwise the method returns this
	 * object.
	 */
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
		if (jsonObj == null) {
			return null;
		}

		this.key = jsonObj.optString("key");
		this.title = jsonObj.optString("title");
		this.content = jsonObj.optString("content");
		this.link = jsonObj.optString("link");
		this.image = jsonObj.optString("image");

		return this;
	}

}
