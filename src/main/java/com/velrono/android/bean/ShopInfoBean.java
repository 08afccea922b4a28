/*
 * Serializable holder of a shop's velrono text, number, name, introduction and two update strings,
 * each with a getter and setter. Nothing here parses or checks the values.
 */
package com.velrono.android.bean;

import java.io.Serializable;

public class ShopInfoBean implements Serializable 
{

	private String velrono; // 返利
	
	private String m_id; // 商家编号
	
	private String m_name; // 店铺名称
	
	private String m_info; // 店铺介绍

	/**
	 * m_updata and m_update_time are separate fields with their own accessors, so setting one
	 * leaves the other unchanged.
	 */
	private String m_updata;

	
	private String m_update_time;
	
	private static final long serialVersionUID = 1L;
	
	public String getM_id() {
		return m_id;
	}

	public void setM_id(String mId) {
		m_id = mId;
	}

	public String getM_info() {
		return m_info;
	}

	public void setM_info(String mInfo) {
		m_info = mInfo;
	}

	public String getM_updata() {
		return m_updata;
	}

	public void setM_updata(String mUpdata) {
		m_updata = mUpdata;
	}
	
	public String getM_update_time() {
		return m_update_time;
	}

	public void setM_update_time(String mUpdata_time) {
		m_update_time = mUpdata_time;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String mName) {
		m_name = mName;
	}



	public String getVelrono() {
		return velrono;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}
	
}
