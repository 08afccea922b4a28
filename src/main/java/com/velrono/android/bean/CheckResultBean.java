/*
 * Parses a check response into status and info from the top level, and ordernum and alertinfo from
 * the nested "data" object. extractFromJsonStr adds the step from raw text and turns any JSON
 * error into HttpException.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultBean {
	public String ordernum;
	public String alertinfo;
	
	public int status;
	public String info;
	
	public static CheckResultBean extractFromJson(JSONObject jsonObj) throws JSONException {
		CheckResultBean cb = new CheckResultBean();
        cb.status = jsonObj.optInt("status");
        cb.info = jsonObj.optString("info");
        
        // "data" and both of its keys are required and throw JSONException when absent. A missing
        // status gives 0 and a missing info gives an empty string.
        JSONObject joDate = jsonObj.getJSONObject("data");
        
        cb.ordernum = joDate.getString("ordernum");
        cb.alertinfo = joDate.getString("alertinfo");
        
        return cb;
    }
    
    public static CheckResultBean extractFromJsonStr(String jsonStr) throws HttpException {
        try {
            JSONObject jsonObj =  new JSONObject(jsonStr);
            return CheckResultBean.extractFromJson(jsonObj);
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }
	
}
