/*
 * Records one client event with device, source, user, version, mc, time stamp, event ids, extra
 * data and duration, and serialises it as a JSONObject. The string getters never return null
 * because they substitute an empty string, while toJSON reads the raw fields.
 */
package com.velrono.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLog {
	private String devid;// 设备id
	private int src;// 来源id
	private String uid;// 用户id
	private String version;// 客户端版本
	private String mc;// 来源
	private long ts;// 时间戳
	private String eventId;// 事件id
	private String eventSubId;// 事件子id
	private String eventData;// 事件附加数据
	private String duration;// 持续时间，用于统计某event持续的时间

	public String getDevid() {
		// A null devid reads back as ""; the other string getters follow the same rule.
		return devid == null ? "" : devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public int getSrc() {
		return src;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	public String getUid() {
		return uid == null ? "" : uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVersion() {
		return version == null ? "" : version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMc() {
		return mc == null ? "" : mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getEventId() {
		return eventId == null ? "" : eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventSubId() {
		return eventSubId == null ? "" : eventSubId;
	}

	public void setEventSubId(String eventSubId) {
		this.eventSubId = eventSubId;
	}

	public String getEventData() {
		return eventData == null ? "" : eventData;
	}

	public void setEventData(String eventData) {
		this.eventData = eventData;
	}

	public String getDuration() {
		return duration == null ? "" : duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Puts the raw fields rather than the getters, so a null string field leaves its key out
	 * entirely, because org.json's put with a null value removes the key; src and ts are always
	 * written, as 0 when unset.
	 */
	public JSONObject toJSON() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("devid", devid);
			jsonObj.put("src", src);
			jsonObj.put("uid", uid);
			jsonObj.put("version", version);
			jsonObj.put("mc", mc);
			jsonObj.put("ts", ts);
			jsonObj.put("eventId", eventId);
			jsonObj.put("eventSubId", eventSubId);
			jsonObj.put("eventData", eventData);
			jsonObj.put("duration", duration);
		} catch (JSONException e) {
			// Only printed; the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonObj;
	}

}
