package com.velrono.android.bean;

/**
 * Plain result holder. flag stays -1 and value stays "" until a caller sets them.
 */
public class TitleControllerReturnBean {

	public TitleControllerReturnBean() {
	}

	// 返回标示 默认为-1
	public int flag = -1;
	
	// 返回值 默认为""
	public String value = "";
}
