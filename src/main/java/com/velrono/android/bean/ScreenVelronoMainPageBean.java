/*
 * Parses one screen-lock main-page section whose "type" decides how its "items" array is read: app
 * entries are built here, and product entries are built by a shared parser. The constructor
 * creates both lists empty, so after parsing only the list matching the type holds data and the
 * other stays empty.
 */
package com.velrono.android.bean;

import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenVelronoMainPageBean implements Serializable {
	private static final long serialVersionUID = 6987941815325900118L;
	private final String TAG = "ScreenVelronoMainPageBean";
	public static final int TYPE_SUPERFAN			= 1;
	public static final int TYPE_DOT_NINE 		= 2;
	public static final int TYPE_APP					= 3;
	private int type;
	
	private List<ScreenLockVelronoAppDetailBean> appItemBeanList;
	private List<SuperfanProductBean> productSuperfanList;
	
	public ScreenVelronoMainPageBean() {
		appItemBeanList = new ArrayList<ScreenLockVelronoAppDetailBean>();
		productSuperfanList = new ArrayList<SuperfanProductBean>();
	}
	
	/**
	 * Returns null for a null object, for a missing or empty "items" array, or for a type other
	 * than 1, 2 or 3, so callers get either a filled section or null. Example: type 3 with two
	 * items gives two app beans and an empty product list.
	 */
	public static ScreenVelronoMainPageBean extractFromJson(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		ScreenVelronoMainPageBean info = new ScreenVelronoMainPageBean();
		int nType = jsonObj.optInt("type");
		info.setType(nType);
		JSONArray dataArray = jsonObj.optJSONArray("items");
		if (dataArray == null || dataArray.length() <= 0) {
			info = null;
		} else {
			if (TYPE_APP == nType) {
				List<ScreenLockVelronoAppDetailBean> appList = new ArrayList<ScreenLockVelronoAppDetailBean>();
				JSONObject itemInfo = null;
				for (int i = 0; i < dataArray.length(); i++) {
					// A non-object entry gives a null itemInfo; extractFromJson then returns null,
					// and that null is still added to the list.
					itemInfo = dataArray.optJSONObject(i);
					appList.add(ScreenLockVelronoAppDetailBean.extractFromJson(itemInfo));
				}
				info.setAppItemBeanList(appList);
			} else if (TYPE_SUPERFAN == nType || TYPE_DOT_NINE == nType) {
				List<SuperfanProductBean> superList = SuperfanBrandDetailJsonParser.getInstance().extractFromJsonArray(dataArray);
				info.setProductSuperfanList(superList);
			} else {
				info = null;
			}
		}
		
		return info;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ScreenLockVelronoAppDetailBean> getAppItemBeanList() {
		return appItemBeanList;
	}

	public void setAppItemBeanList(List<ScreenLockVelronoAppDetailBean> appItemBeanList) {
		this.appItemBeanList = appItemBeanList;
	}

	public List<SuperfanProductBean> getProductSuperfanList() {
		return productSuperfanList;
	}

	public void setProductSuperfanList(List<SuperfanProductBean> productSuperfanList) {
		this.productSuperfanList = productSuperfanList;
	}

}
