/*
 * Holds one image's URLs and dimensions in two variants named HD and LD, plus a click URL, and the
 * static getImageBeanList builds a list of these beans from a JSON array.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超返系列的图片容器
 */
public class SuperfanImageBean implements Serializable{

	private static final long serialVersionUID = -1573058482168555843L;

	/**
	 * Returns null for a null array and otherwise a new list, empty for an empty array. Elements
	 * that are not JSON objects are skipped, so the list can be shorter than the array. Keys map
	 * as url and urlLD to the URLs, w and widthLD to the widths, h and heightLD to the heights,
	 * and missing keys give empty strings. For [{"url":"a","w":"640"}, 5] the list holds one bean
	 * with imageUrlHD "a" and imageWidthHD "640", the other parsed fields empty strings, and
	 * imageClickUrl null since this method never sets it.
	 */
	public static List<SuperfanImageBean> getImageBeanList(JSONArray array) {
		List<SuperfanImageBean> list = null;
		if (array == null) {
			list = null;
		} else {
			list = new ArrayList<SuperfanImageBean>();
			SuperfanImageBean imageBean;
			JSONObject obj;
			for (int i = 0; i < array.length(); i++) {
				imageBean = new SuperfanImageBean();
				obj = array.optJSONObject(i);
				if(obj != null){
					imageBean.setImageUrlHD(obj.optString("url"));
					imageBean.setImageUrlLD(obj.optString("urlLD"));
					imageBean.setImageHeightHD(obj.optString("h"));
					imageBean.setImageHeightLD(obj.optString("heightLD"));
					imageBean.setImageWidthHD(obj.optString("w"));
					imageBean.setImageWidthLD(obj.optString("widthLD"));
					list.add(imageBean);
				}
			}
		}
		
		return list;
	}
	
	private String imageUrlHD;

	private String imageUrlLD;

	private String imageClickUrl;
	
	private String imageWidthHD;
	
	private String imageWidthLD;
	
	private String imageHeightHD;
	
	private String imageHeightLD;
	
	public String getImageUrlHD() {
		return imageUrlHD;
	}

	public void setImageUrlHD(String imageUrlHD) {
		this.imageUrlHD = imageUrlHD;
	}

	public String getImageUrlLD() {
		return imageUrlLD;
	}

	public void setImageUrlLD(String imageUrlLD) {
		this.imageUrlLD = imageUrlLD;
	}

	public String getImageClickUrl() {
		return imageClickUrl;
	}

	public void setImageClickUrl(String imageClickUrl) {
		this.imageClickUrl = imageClickUrl;
	}

	public String getImageWidthHD() {
		return imageWidthHD;
	}

	public void setImageWidthHD(String imageWidthHD) {
		this.imageWidthHD = imageWidthHD;
	}

	public String getImageWidthLD() {
		return imageWidthLD;
	}

	public void setImageWidthLD(String imageWidthLD) {
		this.imageWidthLD = imageWidthLD;
	}

	public String getImageHeightHD() {
		return imageHeightHD;
	}

	public void setImageHeightHD(String imageHeightHD) {
		this.imageHeightHD = imageHeightHD;
	}

	public String getImageHeightLD() {
		return imageHeightLD;
	}

	public void setImageHeightLD(String imageHeightLD) {
		this.imageHeightLD = imageHeightLD;
	}
	
}
