/*
 * Holds one named floor with its product list, read from the name and products keys of a JSON
 * object.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanFloor extends JsonDataObject {

	private String name;
	
	private List<SuperfanProductBean> products;
	
	public SuperfanFloor(){
		
	}
	
	public SuperfanFloor(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public SuperfanFloor(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public SuperfanFloor initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// Returns this, or null when jsonObj is null.
		SuperfanFloor floor = this;
		
		if(jsonObj == null) {
			floor = null;
		} else {
			JSONArray productArr = jsonObj.optJSONArray("products");
			// Products are parsed by the static SuperfanBrandDetailJsonParser.extractFromJsonArray
			// only for a present, non-empty array, otherwise products keeps its previous value,
			// null on a fresh object; name becomes an empty string when the key is absent.
			if(productArr != null && productArr.length() > 0){
				products = SuperfanBrandDetailJsonParser.extractFromJsonArray(productArr);
			}
			name = jsonObj.optString("name");
		}
		
		return floor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SuperfanProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<SuperfanProductBean> products) {
		this.products = products;
	}

}
