/*
 * Holds the result of a phone-number login. extractFromJsonObj fills the user id, verify code and
 * welcome-page settings from the server JSON, decoding the id and the code with DES.decodeValue.
 * The face, login verification, channel, url and app fields are set only through their setters.
 */
package com.velrono.android.bean;

import com.velrono.android.util.DES;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginByPhoneNumBean implements Serializable {

	private static final long serialVersionUID = -7774253335168681631L;
	
	private long userId;
    private String userFace;
    private String verifyCode;
    private String loginVerify;
    
    //渠道
    private int advChannelType;
    //渠道名称
    private String advChannelName;
    
    private int showWelcomePage;
    private String welcomePage;// 引导页面
	private String url;

    private String appUid;
    private String appVc;

    
    public static LoginByPhoneNumBean extractFromJsonObj(
            JSONObject obj) {

        // A null object gives null rather than an empty bean.
        if (obj == null)
            return null;
        LoginByPhoneNumBean bean = new LoginByPhoneNumBean();

        // optString yields empty text for a missing key, and that text is still passed to the
        // decoder.
        String uid = obj.optString("userid");
        String decodedUid = DES.decodeValue("YOUR_DES_KEY", uid);
        String vc = obj.optString("verify_code");
        String decodeVc = DES.decodeValue("YOUR_DES_KEY", vc);
        
        // If the decoded id is not a valid long, the exception is dropped and userId keeps its
        // default of 0.
        try {
            bean.setUserId(Long.parseLong(decodedUid));
        } catch (Exception e) {
        }
        bean.setVerifyCode(decodeVc);
        
        // optInt and optString fall back to 0 and empty text when these keys are absent.
        bean.setShowWelcomePage(obj.optInt("show_welcome_page"));
        bean.setWelcomePage(obj.optString("welcome_page"));
        return bean;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getLoginVerify() {
        return loginVerify;
    }

    public void setLoginVerify(String loginVerify) {
        this.loginVerify = loginVerify;
    }
    
    public int getAdvChannelType() {
        return advChannelType;
    }

    public void setAdvChannelType(int advChannelType) {
        this.advChannelType = advChannelType;
    }

    public String getAdvChannelName() {
        return advChannelName;
    }

    public void setAdvChannelName(String name) {
        this.advChannelName = name;
    }

    public int getShowWelcomePage() {
		return showWelcomePage;
	}

	public void setShowWelcomePage(int showWelcomePage) {
		this.showWelcomePage = showWelcomePage;
	}

	public String getWelcomePage() {
		return welcomePage;
	}

	public void setWelcomePage(String welcomePage) {
		this.welcomePage = welcomePage;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public String getAppVc() {
        return appVc;
    }

    public void setAppVc(String appVc) {
        this.appVc = appVc;
    }
}
