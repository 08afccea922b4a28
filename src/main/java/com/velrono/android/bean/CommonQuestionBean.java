/*
 * Turns a JSON "question_list" into a map from each question title to its content. extractFromJSON
 * builds a fresh bean, records System.currentTimeMillis() in currentTime, then fills the map. The
 * no-argument constructor leaves currentTime at 0.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonQuestionBean implements Serializable {
	private static final long serialVersionUID = -8726617150819872240L;
	private Map<String,String> map = new HashMap<String, String>();
	private long currentTime;
	private static final String TAG = "CommonQuestionBean";
	public CommonQuestionBean(){
		currentTime = 0 ;
	}
	
	public static CommonQuestionBean extractFromJSON(JSONObject obj) throws HttpException {
		CommonQuestionBean bean = new CommonQuestionBean();
	    bean.setCurrentTime(System.currentTimeMillis());
	    bean.getMap().clear();
		JSONArray jsArray = new JSONArray();
		try {
			jsArray = obj.getJSONArray("question_list");
			// Entries missing a title or content are skipped one at a time, and a repeated title
			// keeps the later content. A missing or non-array question_list only prints a stack
			// trace and returns the bean with an empty map.
			for (int i = 0; i < jsArray.length(); i++) {
				try {
					JSONObject jsObj = jsArray.getJSONObject(i);
					bean.getMap().put(jsObj.getString("title"), jsObj.getString("content"));
				} catch (Exception e) {
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	    return bean;
	}
	
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
	public long getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
	
}
