/*
 * Holds a username and password pair in two public fields.
 */
package com.velrono.android.bean;

public class UserLoginData {
	public String username, usrpwd;
	
	
	public UserLoginData() {
		super();
	}


	public UserLoginData(String username, String usrpwd) {
		super();
		this.username = username;
		this.usrpwd = usrpwd;
	}
	
	
}
