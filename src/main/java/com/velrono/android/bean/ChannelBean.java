/*
 * Turns a JSON response into channel records: extractFromJsonArray walks data.entry_list and hands
 * each entry, with the whole response object, to extractFromJson, which copies the entry's string
 * fields into a new bean. Every bean made from one response also stores that response's full text.
 * Callers get an ArrayList, empty when there is no data key or no entry parses.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBean {

	/**
	 * All fields start as empty strings, so an optional key missing from the JSON reads back as ""
	 * rather than null.
	 */
	private String m_name = "";
	private String m_web_url = "";
	private String m_native_url = "";
	private String m_pic = "";
	private String m_type = "";
	private String m_info_text = "";
	private String m_web_view_type = "";
	private String m_info_url = "";
	private String m_json = "";
	private String m_last_visit_time_type = "";

	/**
	 * The keys name, pic and type are required and throw JSONException when absent; the six
	 * optional keys are copied only when present. allJsonObj is serialised on every call, so a
	 * list of n entries builds the same response text n times.
	 */
	public static ChannelBean extractFromJson(JSONObject jsonObj,JSONObject allJsonObj) throws JSONException {
		ChannelBean cb = new ChannelBean();
		cb.m_name =jsonObj.getString("name");
		cb.m_json = allJsonObj.toString();
		if(jsonObj.has("web_url")){
			cb.setM_web_url(jsonObj.getString("web_url"));
		}
		if(jsonObj.has("native_url")){
			cb.setM_native_url(jsonObj.getString("native_url"));
		}
		if(jsonObj.has("info_text")){
			cb.setM_info_text(jsonObj.getString("info_text"));
		}
		if(jsonObj.has("web_view_type")){
			cb.setM_web_view_type(jsonObj.getString("web_view_type"));
		}
		if(jsonObj.has("info_url")){
			cb.setM_info_url(jsonObj.getString("info_url"));
		}
		if(jsonObj.has("last_visit_time_type")){
			cb.setM_last_visit_time_type(jsonObj.getString("last_visit_time_type"));
		}
		cb.setM_pic(jsonObj.getString("pic"));
		cb.setM_type(jsonObj.getString("type"));
		return cb;
	}

	/**
	 * extract all channel objects to an ArrayList
	 */
	public static ArrayList<ChannelBean> extractFromJsonArray(JSONObject jsonObj) throws JSONException {
		JSONArray jsonArray = null;
		// Without a data key the method returns an empty list; a data object that lacks entry_list
		// throws out of the method instead.
		if(jsonObj.has("data")){
			jsonArray = jsonObj.getJSONObject("data").getJSONArray("entry_list");
		}
		ArrayList<ChannelBean> channels = new ArrayList<ChannelBean>();
		if(jsonArray!=null){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj;
				// An entry that is not an object or lacks a required key is skipped, so five
				// entries with one missing pic yield four channels.
				try {
					jObj = jsonArray.getJSONObject(i);
					channels.add(ChannelBean.extractFromJson(jObj,jsonObj));
				} catch (JSONException e) {
				}
			}
		}
		return channels;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getM_web_url() {
		return m_web_url;
	}

	public void setM_web_url(String m_web_url) {
		this.m_web_url = m_web_url;
	}

	public String getM_native_url() {
		return m_native_url;
	}

	public void setM_native_url(String m_native_url) {
		this.m_native_url = m_native_url;
	}

	public String getM_pic() {
		return m_pic;
	}

	public void setM_pic(String m_pic) {
		this.m_pic = m_pic;
	}

	public String getM_type() {
		return m_type;
	}

	public void setM_type(String m_type) {
		this.m_type = m_type;
	}

	public String getM_info_text() {
		return m_info_text;
	}

	public void setM_info_text(String m_info_text) {
		this.m_info_text = m_info_text;
	}

	public String getM_web_view_type() {
		return m_web_view_type;
	}

	public void setM_web_view_type(String m_web_view_type) {
		this.m_web_view_type = m_web_view_type;
	}

	public String getM_info_url() {
		return m_info_url;
	}

	public void setM_info_url(String m_info_url) {
		this.m_info_url = m_info_url;
	}

	public String getM_json() {
		return m_json;
	}

	public void setM_json(String m_json) {
		this.m_json = m_json;
	}

	public String getM_last_visit_time_type() {
		return m_last_visit_time_type;
	}

	public void setM_last_visit_time_type(String m_last_visit_time_type) {
		this.m_last_visit_time_type = m_last_visit_time_type;
	}
	
}
