/*
 * Holds a list of ImageBean items and one SuperfanActionBean, filled only through the setters.
 * initFromJsonObject reads nothing from the JSON and returns null.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class OneDollarBuyBean extends JsonDataObject implements Serializable {

	/**
	 * Fixed serialization id; keep it unchanged while stored instances must still deserialize.
	 */
	private static final long serialVersionUID = 8944580516207052634L;
	
	//一元购
	private List<ImageBean> beanList;
	
	//一元购头条记录
	private SuperfanActionBean action;

	public List<ImageBean> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<ImageBean> beanList) {
		this.beanList = beanList;
	}

	public SuperfanActionBean getAction() {
		return action;
	}

	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject json)
			throws HttpException {
		return null;
	}
	
	
}
