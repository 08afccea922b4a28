package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An image with normal and "LD" variants, each with its own URL and size.
 */
public class ImageBean extends JsonDataObject implements Serializable {

	
	private static final long serialVersionUID = -1573058482168555843L;

	private String clickUrl;
	private int h;
	private int heightLD;
	private String url;
	private String urlLD;
	private int w;
	private int widthLD;

	/**
	 * This constructor takes no JSON. Values come only from the setters or a later
	 * initFromJsonObject call.
	 */
	public ImageBean() {
		super();
	}

	public ImageBean(String str) throws HttpException {
		super(str);
	}

	public ImageBean(JSONObject jone) throws HttpException {
		super(jone);
	}

	/**
	 * @see com.velrono.android.bean.JsonDataObject#initFromJsonObject(org.json.JSONObject)
	 */
	@Override
	public ImageBean initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		// A null object returns null rather than this.
		if (null == jsonObj) {
			return null;
		}

		// optString gives "" for a missing URL key, so an absent image is an empty string, not
		// null.
		url = jsonObj.optString("url");
		urlLD = jsonObj.optString("urlLD");
		// Missing sizes read as 0, so a 0 width or height means the size is unknown. The normal
		// and LD pairs are read independently, and either may be 0.
		h = jsonObj.optInt("h");
		w = jsonObj.optInt("w");
		heightLD = jsonObj.optInt("heightLD");
		widthLD = jsonObj.optInt("widthLD");
		clickUrl = jsonObj.optString("clickUrl");

		return this;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the urlLD
	 */
	public String getUrlLD() {
		return urlLD;
	}

	/**
	 * @param urlLD
	 *            the urlLD to set
	 */
	public void setUrlLD(String urlLD) {
		this.urlLD = urlLD;
	}

	/**
	 * @return the h
	 */
	public int getH() {
		return h;
	}

	/**
	 * @param h
	 *            the h to set
	 */
	public void setH(int h) {
		this.h = h;
	}

	/**
	 * @return the heightLD
	 */
	public int getHeightLD() {
		return heightLD;
	}

	/**
	 * @param heightLD
	 *            the heightLD to set
	 */
	public void setHeightLD(int heightLD) {
		this.heightLD = heightLD;
	}

	/**
	 * @return the w
	 */
	public int getW() {
		return w;
	}

	/**
	 * @param w
	 *            the w to set
	 */
	public void setW(int w) {
		this.w = w;
	}

	/**
	 * @return the widthLD
	 */
	public int getWidthLD() {
		return widthLD;
	}

	/**
	 * @param widthLD
	 *            the widthLD to set
	 */
	public void setWidthLD(int widthLD) {
		this.widthLD = widthLD;
	}

	/**
	 * @return the clickUrl
	 */
	public String getClickUrl() {
		return clickUrl;
	}

	/**
	 * @param clickUrl
	 *            the clickUrl to set
	 */
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

}
