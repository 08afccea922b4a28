/*
 * Parses one activity item from JSON into three nested beans (image, time info and action) and can
 * be Java-serialised.
 */
package com.velrono.android.bean;

import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;
import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivityDetailSF extends JsonDataObject implements Serializable{
	
	public ActivityDetailSF(){}
	
	public ActivityDetailSF(String jsonStr) throws HttpException {
		super(jsonStr);
	}
	
	public ActivityDetailSF(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}
	
	/**
	 * Returns this class rather than JsonDataObject, which a covariant override allows.
	 */
	@Override
	public ActivityDetailSF initFromJsonObject(JSONObject jsonObj) throws HttpException {
		if (jsonObj == null) return null;
		// Each nested bean is built only when its key holds a JSON object; a missing key leaves
		// the field as it was rather than resetting it, which is null on a fresh object.
		JSONObject imageObj = jsonObj.optJSONObject("image");
		if (imageObj != null) {
			image = new ImageBean(imageObj);
		}
		JSONObject timeObj = jsonObj.optJSONObject("timeInfo");
		if (timeObj != null) {
			timeInfo = new TimeInfoBean(timeObj);
		}
		JSONObject actionObj = jsonObj.optJSONObject("action");
		if (actionObj != null) {
			action = new SuperfanActionBean(actionObj);
		}
		return this;
	}

	/**
	 * Java serialisation of this object succeeds only if the nested beans it holds are
	 * serializable too.
	 */
	private static final long serialVersionUID = 1L;
	
	private ImageBean image;//图片
	
	private TimeInfoBean timeInfo;//时间
	
	private SuperfanActionBean action;//操作

	public ImageBean getImage() {
		return image;
	}

	public void setImage(ImageBean image) {
		this.image = image;
	}

	public TimeInfoBean getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(TimeInfoBean timeInfo) {
		this.timeInfo = timeInfo;
	}

	public SuperfanActionBean getAction() {
		return action;
	}

	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}

}
