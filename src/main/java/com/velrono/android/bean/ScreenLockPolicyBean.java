/*
 * Carries screen-lock reward policy values with built-in defaults, which are overridden from a
 * JSON object only for the keys it contains.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

public class ScreenLockPolicyBean {
	
	public int unitPrice				= 2;		//分为单位，即每有效次数可以获得多少分返利
	public int countTime				= 2;		//每日有效点击次数上限
	public int intervalTime		= 3600;	//同一广告的相邻有效点击的间隔，单位为秒
	public int postInterval		= 3600;	//汇报统计信息(全部点击信息和有效点击信息)的时间间隔
	public int mainDataInterval	= 300;	//从服务器获取数据的间隔，单位为秒
	public int effHoursEveryDay	= 15; 	// app每天的运营时间，单位：小时
	
	
	/**
	 * jsonObj must be non-null. Several JSON keys differ from the field names (effUnitVelrono sets
	 * unitPrice, effRate sets countTime, effInterval sets intervalTime). A present key whose value
	 * is not numeric sets 0 through optInt instead of keeping the default.
	 */
	public static ScreenLockPolicyBean extractFromJson(JSONObject jsonObj) {
		ScreenLockPolicyBean info = new ScreenLockPolicyBean();
		if (jsonObj.has("effUnitVelrono")) {
			info.unitPrice				= jsonObj.optInt("effUnitVelrono");
		}
		if (jsonObj.has("effRate")) {
			info.countTime				= jsonObj.optInt("effRate");
		}
		if (jsonObj.has("effInterval")) {
			info.intervalTime			= jsonObj.optInt("effInterval");
		}
		if (jsonObj.has("postInterval")) {
			info.postInterval			= jsonObj.optInt("postInterval");
		}
		if (jsonObj.has("mainDataInterval")) {
			info.mainDataInterval		= jsonObj.optInt("mainDataInterval");
		}
		if (jsonObj.has("effHoursEveryDay")) {
			info.effHoursEveryDay		= jsonObj.optInt("effHoursEveryDay");
		}
		return info;
	}
}
