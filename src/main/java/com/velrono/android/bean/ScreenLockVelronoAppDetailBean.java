/*
 * Models one app promotion shown on the screen lock, built from a server JSON object by
 * extractFromJson and read through getters. The constructor pre-fills every list and the info
 * bean, so fields the parser leaves untouched keep empty, non-null values. The parser then
 * replaces most of them: it pulls URLs out of arrays of image objects, tags from a string array
 * and the action from a nested object. lastShowTime is never set by the parser and is left for
 * callers to record through its setter.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenLockVelronoAppDetailBean implements Serializable {
	private static final long serialVersionUID = -3974315774242084974L;
	private	long id;
	private	String name;
	private	String logoImage;
	private	String popularity;
	private	String point;
	private	String size;
	private	String velronoPrice;
	private String downloadUrl;
	private List<ScreenLockVelronoStepBean> stepBeanList;
	
	/**
	 * Created eagerly so getAppInfoBean returns a bean even when the object was built without
	 * parsing.
	 */
	private ScreenLockVelronoAppInfoBean appInfo;
	private List<String> imageList;
	private List<String> tag1List;
	private String packageName;
	private List<String> bgList;
	private SuperfanActionBean action;
	private long startTime;
	private long endTime;
	private int onlyShowInActivity;
	/**
	 * Only touched through its getter and setter; extractFromJson leaves it at 0.
	 */
	private long lastShowTime;
	
	public ScreenLockVelronoAppDetailBean() {
		stepBeanList = new ArrayList<ScreenLockVelronoStepBean>();
		appInfo = new ScreenLockVelronoAppInfoBean();
		imageList = new ArrayList<String>();
		tag1List = new ArrayList<String>();
		bgList = new ArrayList<String>();
	}
	
	/**
	 * Missing string keys become "" through optString; missing arrays leave the lists empty, but
	 * steps become null when "velronoStep" is absent.
	 */
	public static ScreenLockVelronoAppDetailBean extractFromJson(JSONObject jsonObj) {
		if (jsonObj == null) {
		return null;
		}
		ScreenLockVelronoAppDetailBean info = new ScreenLockVelronoAppDetailBean();
		// The opt* getters do not throw, so a partial object still yields a bean with defaults;
		// optLong gives 0 for a missing id.
		info.setId(jsonObj.optLong("id"));
		info.setName(jsonObj.optString("name"));
		info.setLogoImage(jsonObj.optString("logoImg"));
		info.setPopularity(jsonObj.optString("popular"));
		info.setPoint(jsonObj.optString("point"));
		info.setSize(jsonObj.optString("size"));
		info.setVelronoPrice(jsonObj.optString("velronoPrice"));
		info.setDownloadUrl(jsonObj.optString("downloadUrl"));
		info.setPackageName(jsonObj.optString("packageName"));
		JSONArray stepArray = jsonObj.optJSONArray("velronoStep");
		info.setStepList(ScreenLockVelronoStepBean.extractFromJsonArray(stepArray));
		// Each entry in "mainImgs" is an object carrying a "url". Non-object entries are skipped,
		// so two objects among three entries yield two URLs, and an object without a url adds an
		// empty string.
		List<String> imageUrlList = new ArrayList<String>();
		JSONArray imageArray = jsonObj.optJSONArray("mainImgs");
		if (imageArray != null && imageArray.length() > 0) {
			JSONObject imageInfo = null;
			for (int i = 0; i < imageArray.length(); i++) {
				imageInfo = imageArray.optJSONObject(i);
				if (imageInfo != null) {
					imageUrlList.add(imageInfo.optString("url"));
				}
			}
		}
		info.setImageList(imageUrlList);
		
		// Same extraction as the main images, applied to "adImgs" for the background images.
		List<String> imageBgUrlList = new ArrayList<String>();
		JSONArray bgImageArray = jsonObj.optJSONArray("adImgs");
		if (bgImageArray != null && bgImageArray.length() > 0) {
			JSONObject bgImageInfo = null;
			for (int i = 0; i < bgImageArray.length(); i++) {
				bgImageInfo = bgImageArray.optJSONObject(i);
				if (bgImageInfo != null) {
					imageBgUrlList.add(bgImageInfo.optString("url"));
				}
			}
		}
		info.setBgImageList(imageBgUrlList);
		
		JSONObject areaObj = jsonObj.optJSONObject("infoArea");
		// areaObj is null when "infoArea" is absent and is passed on as it is; whatever the info
		// parser returns replaces the constructor's default bean.
		info.setAppInfoBean(ScreenLockVelronoAppInfoBean.extractFromJsonObj(areaObj));
		
		JSONArray tagArray = jsonObj.optJSONArray("tags");
		// Only a non-empty "tags" array replaces the list. Unlike the image arrays, every entry is
		// kept, and optString turns numbers and other values into their text form.
		if (tagArray != null && tagArray.length() > 0) {
			List<String> tagList = new ArrayList<String>();
			for (int i = 0; i < tagArray.length(); i++) {
				tagList.add(tagArray.optString(i));
			}
			info.setTag1List(tagList);
		}
		
		JSONObject actionJson = jsonObj.optJSONObject("action");
		// The action bean is always created, so getAction does not return null after parsing;
		// without an "action" object its fields stay at the bean's own defaults.
		SuperfanActionBean action = new SuperfanActionBean();
		if(actionJson != null) {
			action.setLink(actionJson.optString("link"));
			action.setType(actionJson.optInt("type"));
			action.setInfo(actionJson.optString("info"));
		}
		info.setAction(action);
		// startTime, endTime and onlyShowInActivity fall back to 0 when their keys are missing.
		info.setStartTime(jsonObj.optLong("startTime"));
		info.setEndTime(jsonObj.optLong("endTime"));
		info.setOnlyShowInActivity(jsonObj.optInt("onlyShowInActivity"));
		
		return info;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogoImage() {
		return logoImage;
	}
	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}
	public String getPopularity() {
		return popularity;
	}
	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getVelronoPrice() {
		return velronoPrice;
	}
	public void setVelronoPrice(String velronoPrice) {
		this.velronoPrice = velronoPrice;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show in this bean.
	 */
	public List<ScreenLockVelronoStepBean> getStepList() {
		return stepBeanList;
	}

	public void setStepList(List<ScreenLockVelronoStepBean> velronoStepList) {
		this.stepBeanList = velronoStepList;
	}

	public ScreenLockVelronoAppInfoBean getAppInfoBean() {
		return appInfo;
	}

	public void setAppInfoBean(ScreenLockVelronoAppInfoBean appInfo) {
		this.appInfo = appInfo;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public List<String> getTag1List() {
		return tag1List;
	}

	public void setTag1List(List<String> tag1List) {
		this.tag1List = tag1List;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public List<String> getBgImageList() {
		return bgList;
	}

	public void setBgImageList(List<String> bgList) {
		this.bgList = bgList;
	}

	public SuperfanActionBean getAction() {
		return action;
	}

	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getOnlyShowInActivity() {
		return onlyShowInActivity;
	}

	public void setOnlyShowInActivity(int onlyShowInActivity) {
		this.onlyShowInActivity = onlyShowInActivity;
	}

	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

}
