/*
 * Holds an access token with its open id, type, expiry value and optional nickname as public
 * serializable fields.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 此类为一个AccessToken的简单属性修饰类
 */
public class AccessToken implements Serializable {

	/**
	 * Fixed so that serialized tokens stay readable while the field layout remains compatible.
	 */
	private static final long serialVersionUID = -7388665080681987858L;

	public long expiringTime;

	public String token;

	public String openId;

	public String type;
	
	public String nickName;

	/**
	 * Leaves nickName null.
	 */
	public AccessToken(String openId, String token, long expiringTime,
			String type) {
		this.type = type;
		this.openId = openId;
		this.token = token;
		this.expiringTime = expiringTime;
	}

	public AccessToken(String openId, String token, long expiringTime,
			String type, String nickName) {
		this.type = type;
		this.openId = openId;
		this.token = token;
		this.expiringTime = expiringTime;
		this.nickName = nickName;
	}

}
