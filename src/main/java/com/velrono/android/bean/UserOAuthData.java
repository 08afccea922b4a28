/*
 * Carries a user id and verify code, built either directly or from server JSON whose id key varies
 * by endpoint. Each extract method tries its keys in a fixed order and wraps the final
 * JSONException in HttpException. None of the extract methods sets loginType, so it keeps
 * TYPE_NORMAL.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOAuthData implements Serializable {
	
	
	/**
	 * 	0普通登录，1视觉制造
	 */
	public static final short TYPE_NORMAL = 0, TYPE_VISUAL = 1;


	private static final long serialVersionUID = -7541106246412635393L;
	/**
	 * -1 marks an id not yet set; getIdStr then returns "-1".
	 */
	public long id = -1;
	public String verifyCode;
	public short loginType = TYPE_NORMAL;
	
	public UserOAuthData() {
		super();
	}

	public UserOAuthData(long id, String verify_code, long expiringTime, short type) {
		super();
		this.id = id;
		this.verifyCode = verify_code;
		this.loginType = type;
	}
	
	public String getIdStr() {
		return String.valueOf(id);
	}

	public UserOAuthData(long id, String verify_code, long expiringTime) {
		super();
		this.id = id;
		this.verifyCode = verify_code;
	}

	//过期时间为两周后
	public UserOAuthData(long id, String verify_code) {
		this(id, verify_code, System.currentTimeMillis()+1209600000L);
	}

	public static UserOAuthData extractFromJSON(JSONObject msgContent) throws HttpException {
		UserOAuthData info = new UserOAuthData();
		try {
			info.id = msgContent.getLong("u_id");
			info.verifyCode = msgContent.getString("verify_code");
		} catch (JSONException e) {
			// This is the fallback for replies that name the id "userid". If it also fails, the
			// thrown HttpException carries the first error from "u_id", not this one.
			try {
				info.id = msgContent.getLong("userid");
				info.verifyCode = msgContent.getString("verify_code");
			} catch (JSONException e1) {
				throw new HttpException(e);
			}
		}

		return info;
	}
	
	public static UserOAuthData extractFromJSONLoginUnion(JSONObject msgContent) throws HttpException {
		UserOAuthData info = new UserOAuthData();
		try {
			info.id = msgContent.getLong("userid");
			info.verifyCode = msgContent.getString("verify_code");
		} catch (JSONException e1) {
			throw new HttpException(e1);
		}

		return info;
	}
	
	public static UserOAuthData extractFromJSONReg(JSONObject msgContent) throws HttpException {
		UserOAuthData info = new UserOAuthData();
		// Tries "userid", then "u_id", then "uid"; when all three fail, the HttpException again
		// wraps the first failure.
		try{
			info.id = msgContent.getLong("userid");
			info.verifyCode = msgContent.getString("verify_code");
		}catch(JSONException e){
			try{
				info.id = msgContent.getLong("u_id");
				info.verifyCode = msgContent.getString("verify_code");
			}catch (JSONException e1){
				try {
					info.id = msgContent.getLong("uid");
					info.verifyCode = msgContent.getString("verify_code");
				} catch (JSONException e2) {
					throw new HttpException(e);
				}
				
			}
		}
		
		return info;
	}

}
