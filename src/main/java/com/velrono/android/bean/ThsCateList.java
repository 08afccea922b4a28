/*
 * Wraps a JSON array of category objects as a list of ThsCate; the object form returns null, so
 * only arrays are parsed.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThsCateList extends JsonDataObject {
	private List<ThsCate> cateList;

	public ThsCateList() {}
	
	public ThsCateList(String jsonString) throws HttpException {
		super(jsonString);
	}

	public ThsCateList(JSONObject obj) throws HttpException {
		super(obj);
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject obj) throws HttpException {
		return null;
	}
	
	@Override
	protected ThsCateList initFromJsonArray(JSONArray array) throws HttpException {
		if (array == null) return null;
		
		cateList = new ArrayList<ThsCate>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			// Unlike the product list, elements that are not objects are not skipped:
			// optJSONObject returns null for them and that null is passed to the ThsCate
			// constructor.
			cateList.add(new ThsCate(obj));
		}
		return this;
	}

	public List<ThsCate> getCateList() {
		return cateList;
	}

	public void setCateList(List<ThsCate> cateList) {
		this.cateList = cateList;
	}


}
