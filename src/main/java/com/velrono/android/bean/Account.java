/*
 * Plain holder for a name, a title and two script strings, one named for getting and one for
 * setting, each read and written through unchecked getters and setters.
 */
package com.velrono.android.bean;

public class Account {
	private String mName;

	private String mGetJs;
	private String mSetJs;
	private String mTitle;
	
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	
	public String getmGetJs() {
		return mGetJs;
	}
	public void setmGetJs(String mGetJs) {
		this.mGetJs = mGetJs;
	}
	public String getmSetJs() {
		return mSetJs;
	}
	public void setmSetJs(String mSetJs) {
		this.mSetJs = mSetJs;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

}
