package com.velrono.android.bean;

import java.io.Serializable;

/**
 * Result of a registration call, with the OAuth data and the welcome page settings.
 */
public class RegisterBean implements Serializable {
    private static final long serialVersionUID = -4450442223650875610L;
    private UserOAuthData result;
    private boolean success;// 注册是否成功
    private int showWelcom;// 是否显示欢迎页
    /**
     * This default is used until setWelcomPage is called.
     */
    private String welcomPage = "http://m.shop.example/welcome";// 欢迎页地址
    private boolean isVisual;//是否来源于游客登录

    /**
     * @return the success
     */
    public boolean isSuccess() {

        return success;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {

        this.success = success;
    }

    /**
     * @return the showWelcom
     */
    public int getShowWelcom() {

        return showWelcom;
    }

    /**
     * @param showWelcom the showWelcom to set
     */
    public void setShowWelcom(int showWelcom) {

        this.showWelcom = showWelcom;
    }

    /**
     * @return the welcomPage
     */
    public String getWelcomPage() {

        return welcomPage;
    }

    /**
     * @param welcomPage the welcomPage to set
     */
    public void setWelcomPage(String welcomPage) {

        this.welcomPage = welcomPage;
    }

    /**
     * @return the result
     */
    public UserOAuthData getResult() {

        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(UserOAuthData result) {

        this.result = result;
    }

	/**
	 * Reports whether the registration came from a visitor login.
	 */
	public boolean isVisual() {
		return isVisual;
	}

	public void setVisual(boolean isVisual) {
		this.isVisual = isVisual;
	}

}
