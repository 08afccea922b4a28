/*
 * Holds the state of one in-app web page as a mutable, serializable bean: the URLs it loads,
 * optional post data, page flags, titles, an id and the WebView showing it. Callers fill it
 * through setters, or set the two public cart flags directly, and read it back later. compareTo
 * sorts beans by their time stamp, so a sorted collection lists pages from earliest to latest.
 */
package com.velrono.android.bean;

import android.webkit.WebView;

import com.velrono.android.util.VelronoConfig;

import java.io.Serializable;

public class WebViewBean implements Serializable, Comparable<WebViewBean> {
	private static final long serialVersionUID = -388056370302051675L;
	private String finalUrl; // 最终地址
	private String targetUrl;
	private String postData;
	private String velrono;
	private String jsCatchOrder;
	private boolean isRedirectPage; // 该页面是不是同一店铺的中间页面,当运行到该页面时不打开新窗口,直接在原页面跳转
	private boolean loadFunFlag; // 当载入我是土豪图片后为true，如果中间再往后跳转则跳转失败
	/**
	 * Because WebView does not implement Serializable, this field must be null whenever the bean
	 * goes through Java serialization, or writeObject throws NotSerializableException.
	 */
	private WebView webView; // 当前页面的WebView
	/**
	 * The two cart flags are public fields with no accessors, so code sets and reads them directly
	 * and nothing else in this bean changes them.
	 */
	public boolean isCartStart;
	public boolean isCartFinish;
	/**
	 * Defaults to the shared VELRONO_LC value with the "_wv_wv" suffix appended; setmTc replaces the
	 * whole string.
	 */
	private String mTc = VelronoConfig.VELRONO_LC + "_wv_wv"; // 淘宝mTc
															// 参数
	private long time;
	/**
	 * isWap is an int, not a boolean, and is stored exactly as given; this bean attaches no
	 * meaning to its values.
	 */
	private int isWap;
	private boolean isTaobaoLogin; // 页面是否需要淘宝帐号登录
	private String title;
	private double mTitleVelrono;
	private long taobaoId; // 印证功能的淘宝id
	private String fullTitle; // 全路径的标题（一级一级）
	/**
	 * formerUrl starts as an empty string, not null, so getFormerUrl returns a non-null value
	 * until setFormerUrl stores null.
	 */
	private String formerUrl = ""; // 上一个url,在加载html获得后需要重新load一次，此时可以通过此值来判断
	/**
	 * Defaults to true; a page counts as having velrono until setHasVelrono(false) is called.
	 */
	private boolean hasVelrono = true;
	private String pid;
	private String checkFavUrl;

	public boolean isHasVelrono() {
		return hasVelrono;
	}

	public void setHasVelrono(boolean hasVelrono) {
		this.hasVelrono = hasVelrono;
	}

	public String getFinalUrl() {
		return finalUrl;
	}

	public void setFinalUrl(String finalUrl) {
		this.finalUrl = finalUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getVelrono() {
		return velrono;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}

	public boolean isLoadFunFlag() {
		return loadFunFlag;
	}

	public void setLoadFunFlag(boolean loadFunFlag) {
		this.loadFunFlag = loadFunFlag;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public String getmTc() {
		return mTc;
	}

	public void setmTc(String mTc) {
		this.mTc = mTc;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getIsWap() {
		return isWap;
	}

	public void setIsWap(int isWap) {
		this.isWap = isWap;
	}

	public boolean isTaobaoLogin() {
		return isTaobaoLogin;
	}

	public void setTaobaoLogin(boolean isLogin) {
		this.isTaobaoLogin = isLogin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getmTitleVelrono() {
		return mTitleVelrono;
	}

	public void setmTitleVelrono(double mTitleVelrono) {
		this.mTitleVelrono = mTitleVelrono;
	}

	public long getTaobaoId() {
		return taobaoId;
	}

	public void setTaobaoId(long taobaoId) {
		this.taobaoId = taobaoId;
	}

	public String getFullTitle() {
		return fullTitle;
	}

	public void setFullTitle(String fullTitle) {
		this.fullTitle = fullTitle;
	}

	public String getFormerUrl() {
		return formerUrl;
	}

	public void setFormerUrl(String formerUrl) {
		this.formerUrl = formerUrl;
	}

	/**
	 * Orders beans by time ascending using explicit comparisons: times 5 and 3 give 1, 3 and 5
	 * give -1, and equal times give 0. Comparing instead of subtracting avoids the overflow that a
	 * long difference cast to int would cause. All other fields are ignored, so beans with equal
	 * times rank as equal.
	 */
	@Override
	public int compareTo(WebViewBean another) {
		long otherTime = another.getTime();
		long mTime = this.getTime();
		return mTime == otherTime ? 0 : (mTime > otherTime ? 1 : -1);
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	public boolean isRedirectPage() {
		return isRedirectPage;
	}

	public void setRedirectPage(boolean isRedirectPage) {
		this.isRedirectPage = isRedirectPage;
	}

	public String getJsCatchOrder() {
		return jsCatchOrder;
	}

	public void setJsCatchOrder(String jsCatchOrder) {
		this.jsCatchOrder = jsCatchOrder;
	}

	public void setCheckFavUrl(String checkFavUrl) {
		this.checkFavUrl = checkFavUrl;
	}

}
