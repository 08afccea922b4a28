/*
 * Reads the data object of a JSON reply into a name, an announcement text and a count.
 * extractFromJsonStr parses the string, calls extractFromJson and turns any JSONException into a
 * data-format HttpException.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperInfoBean {

	public String m_name;		// 详情页面名字
	public String m_info_text;	// 本期公告
	public int m_count;				// 总数量

	public SuperInfoBean() {
	}


	public static SuperInfoBean extractFromJson(JSONObject jsonObj)
			throws JSONException {
		// getJSONObject and getString throw JSONException when a key is missing, so a reply
		// lacking data, name, info_text or count fails as a whole.
		JSONObject joDate = jsonObj.getJSONObject("data");
		SuperInfoBean sb = new SuperInfoBean();
		sb.m_name = joDate.getString("name");
		sb.m_info_text = joDate.getString("info_text");
		// getString accepts a number or a string, so "count":12 and "count":"12" both give 12. A
		// value Integer.parseInt cannot read throws NumberFormatException, which the JSONException
		// catch below does not handle.
		sb.m_count = Integer.parseInt(joDate.getString("count"));
		return sb;
	}

	public static SuperInfoBean extractFromJsonStr(String jsonStr)
			throws HttpException {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			return extractFromJson(jsonObj);
		} catch (JSONException e) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
	}
}
