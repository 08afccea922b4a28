/*
 * Holds one alarm entry parsed from JSON: its key, allow flag, tip text, push time and push
 * message, plus values derived from them. initFromJsonObject looks up the tip's placeholder value
 * in tipArgs and splits key into unixTime and bid.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfanClockBean extends JsonDataObject implements
		Serializable {

	private static final long serialVersionUID = 4786570258138725729L;
	private String key;
	private int allow;
	private String tip;
	private String wildcards;// 通配符，用于显示时将通配符替换为实际显示内容
	private long ahead;
	private String pushMessage;
	// 通过key的解析得到品牌的id和闹铃的时间
	private long unixTime;
	private int bid;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getAllow() {
		return allow;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public long getAhead() {
		return ahead;
	}

	public void setAhead(long ahead) {
		this.ahead = ahead;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public long getUnixTime() {
		return unixTime;
	}

	public void setUnixTime(long unixTime) {
		this.unixTime = unixTime;
	}

	public String getWildcards() {
		return wildcards;
	}

	public void setWildcards(String wildcards) {
		this.wildcards = wildcards;
	}

	public String getPushMessage() {
		return pushMessage;
	}

	public void setPushMessage(String pushMessage) {
		this.pushMessage = pushMessage;
	}

	public SuperfanClockBean(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public SuperfanClockBean(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		SuperfanClockBean clockBean = this;
		if (jsonObj == null) {
			clockBean = null;
		} else {
			key = jsonObj.optString("key");
			allow = jsonObj.optInt("allow");
			tip = jsonObj.optString("tip");
			// The placeholder name is the text between the first "${" and the first "}", looked up
			// in tipArgs: tip "Starts ${time}" with tipArgs {"time":"10:00"} gives wildcards
			// "10:00". When the indices do not fit, substring throws and the swallowed exception
			// leaves wildcards unchanged.
			if (!TextUtils.isEmpty(tip)) {
				try {
					String wild = tip.substring(tip.indexOf("${") + 2,
							tip.indexOf("}"));
					JSONObject tipArgsJson = jsonObj.optJSONObject("tipArgs");
					if (null != tipArgsJson) {
						wildcards = tipArgsJson.optString(wild);
					}
				} catch (Exception e) {

				}
			}
			// The pushTime value is stored in the field ahead.
			ahead = jsonObj.optLong("pushTime");
			pushMessage = jsonObj.optString("pushMessage");
			// key is split at its first underscore only: "1400000000_52" gives unixTime 1400000000
			// and bid 52. Without an underscore the array has one element, so unixTime can be set
			// while reading splits[1] throws, leaving bid unchanged.
			String[] splits = key.split("_", 2);
			if (null != splits) {
				try {
					unixTime = Long.parseLong(splits[0]);
					bid = Integer.parseInt(splits[1]);

				} catch (Exception e) {

				}
			}

		}
		return clockBean;
	}

}
