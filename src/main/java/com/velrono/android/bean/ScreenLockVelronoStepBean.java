/*
 * Parses the reward steps of a screen-lock app into pairs of condition and bonus strings.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenLockVelronoStepBean implements Serializable {
	private final String TAG = "ScreenLockVelronoStepBean";
	private String condition;
	private String bonus;
	
	/**
	 * Returns null for a null array, otherwise a list holding one bean per object entry.
	 * Non-object entries are skipped, so an array of three with one number gives two steps. A
	 * missing condition or bonus becomes an empty string.
	 */
	public static List<ScreenLockVelronoStepBean> extractFromJsonArray(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		
		List<ScreenLockVelronoStepBean> stepList = new ArrayList<ScreenLockVelronoStepBean>();
		ScreenLockVelronoStepBean info = null;
		JSONObject jsonObj = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			info = new ScreenLockVelronoStepBean();
			jsonObj = jsonArray.optJSONObject(i);
			if (jsonObj != null) {
				info.setCondition(jsonObj.optString("condition"));
				info.setBonus(jsonObj.optString("bonus"));
				stepList.add(info);
			}
		}
		
		return stepList;
	}
	
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	
}
