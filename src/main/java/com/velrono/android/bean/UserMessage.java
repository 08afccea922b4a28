/*
 * Holds one message read from JSON, where type, title, content and interval are all required and
 * any missing or mistyped key throws JSONException.
 */
package com.velrono.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessage {
	public String content;
	public String title;
	public int type;
	public long interval;

	public static UserMessage extractFromJson(JSONObject jsonObj) throws JSONException {
		UserMessage message = new UserMessage();

		message.type = jsonObj.getInt("type");
		message.title = jsonObj.getString("title");
		message.content = jsonObj.getString("content");
		message.interval = jsonObj.getLong("interval");

		return message;
	}
}
