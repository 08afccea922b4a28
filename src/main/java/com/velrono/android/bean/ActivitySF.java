/*
 * Parses activity groups from JSON, where each group has a count and a list of ActivityDetailSF
 * items. buildData turns a top-level activities array into a list of groups.
 */
package com.velrono.android.bean;

import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySF extends JsonDataObject implements Serializable{
	
	public ActivitySF(){}
	
	public ActivitySF(String jsonStr) throws HttpException {
		super(jsonStr);
	}
	
	public ActivitySF(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}
	
	@Override
	public ActivitySF initFromJsonObject(JSONObject jsonObj) throws HttpException {
		if (jsonObj == null) return null;
		// optInt gives 0 when count is missing.
		count = jsonObj.optInt("count");
		JSONArray listArr = jsonObj.optJSONArray("list");
		// The list is only created for a non-empty array, so on a fresh object an absent or empty
		// list leaves getList returning null.
		if (listArr != null && listArr.length() > 0) {
			list = new ArrayList<ActivityDetailSF>();
			for (int i = 0; i < listArr.length(); i++) {
				list.add(new ActivityDetailSF(listArr.optJSONObject(i)));
			}
		}
		return this;
	}
	
	private static final long serialVersionUID = 1L;

	private int count;

	private List<ActivityDetailSF> list;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ActivityDetailSF> getList() {
		return list;
	}

	public void setList(List<ActivityDetailSF> list) {
		this.list = list;
	}
	
	/**
	 * 构造ActivitySF对象集合
	 * @param data
	 * @return
	 * @throws HttpException
	 */
	public static List<ActivitySF> buildData(String data) throws HttpException {
		try {
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				JSONArray activities = obj.optJSONArray("activities");
				// Returns null, not an empty list, when activities is missing or empty:
				// {"activities":[]} gives null, while two entries give a list of two.
				if (activities != null && activities.length() > 0) {
					List<ActivitySF> list = new ArrayList<ActivitySF>();
					for (int i = 0; i < activities.length(); i++) {
						list.add(new ActivitySF(activities.optJSONObject(i)));
					}
					return list;
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is rethrown as an HttpException carrying the data format error
			// message.
			throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
		}
		return null;
	}
}
