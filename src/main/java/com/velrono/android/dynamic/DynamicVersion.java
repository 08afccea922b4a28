package com.velrono.android.dynamic;

/**项目的动态版本号*/
public class DynamicVersion {

	/**
	 * Always returns "0".
	 */
	public static String getDynamicVersion(){
		return "0";
	}
}
