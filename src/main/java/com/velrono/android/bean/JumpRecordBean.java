/*
 * Parses per-shop records, each with a shop id, name, icon, go_time and a list of notices, from
 * JSON. extractJumpRecordArrayFromJSON walks the entries under track_list's key "1" and keeps only
 * those with a shop id. extractFromJsonArray keeps every entry of a plain array. Both build each
 * record with extractJumpRecordFromJSON.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shop_id;
	private String shop_name;
	private String shop_icon;
	private List<String> notices;
	private String go_time;
	private String notice_content;

	public JumpRecordBean() {
		// notices starts empty so parsing can append to it without a null check.
		this.notices = new ArrayList<String>();
	}

	/**
	 * Extract the data from a JSON message.
	 * <p/>
	 * 
	 * @param jsonObj
	 *            A JSONObject instance.
	 * @return The extracted data.
	 * @throws org.json.JSONException
	 *             If some error occurred.
	 */
	public static List<JumpRecordBean> extractJumpRecordArrayFromJSON(
			JSONObject jsonObj) throws JSONException {
		List<JumpRecordBean> rslt = new ArrayList<JumpRecordBean>();
		JSONArray tempArr;

		// An empty track_list arrives as the text "[]", and this check runs first because reading
		// it as an object would throw. A missing "1" key also yields an empty list.
		if (!jsonObj.getString("track_list").equals("[]")
				&& jsonObj.getJSONObject("track_list").has("1")) {
			tempArr = jsonObj.getJSONObject("track_list").getJSONArray("1");
			for (int i = 0; i < tempArr.length(); i++) {
				JumpRecordBean jrb = JumpRecordBean
						.extractJumpRecordFromJSON(tempArr.getJSONObject(i));
				// A record whose parse failed before shop_id was set has a null id and is dropped
				// here.
				if (!TextUtils.isEmpty(jrb.getShop_id()))
					rslt.add(jrb);
			}
		}

		return rslt;
	}

	public static JumpRecordBean extractJumpRecordFromJSON(JSONObject jsonObj)
			throws JSONException {
		JumpRecordBean jrb = new JumpRecordBean();
		// Any failure ends parsing quietly. Fields read before it keep their values, later ones
		// stay null, and notices may be partly filled.
		try {
			jrb.shop_id = jsonObj.getString("shop_id");
			jrb.shop_name = jsonObj.getString("shop_name");
			jrb.shop_icon = jsonObj.getString("shop_icon");
			jrb.go_time = jsonObj.getString("go_time");

			JSONArray jsonArray = jsonObj.getJSONArray("notice_content");
			for (int i = 0; i < jsonArray.length(); i++) {
				jrb.notices.add("" + jsonArray.getString(i));
			}

			// The same key read as an array above is read again here as a string.
			jrb.notice_content = jsonObj.getString("notice_content");

		} catch (Exception e) {
		}
		return jrb;
	}

	public static ArrayList<JumpRecordBean> extractFromJsonArray(
			JSONArray jsonArray) throws JSONException {
		ArrayList<JumpRecordBean> favs = new ArrayList<JumpRecordBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Unlike the track_list path, there is no shop_id filter here. A non-object element
			// throws JSONException out of the method.
			JumpRecordBean fav = extractJumpRecordFromJSON(jsonArray
					.getJSONObject(i));
			favs.add(fav);
		}
		return favs;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_icon() {
		return shop_icon;
	}

	public void setShop_icon(String shop_icon) {
		this.shop_icon = shop_icon;
	}

	public String getGo_time() {
		return go_time;
	}

	public void setGo_time(String go_time) {
		this.go_time = go_time;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	public List<String> getNotices() {
		return notices;
	}

	public void setNotices(List<String> notices) {
		this.notices = notices;
	}
}
