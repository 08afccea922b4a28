/*
 * Parses one product entry from JSON into a name, a product string and an integer selected flag,
 * with a getter and setter for each.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class TaobaoProduct extends JsonDataObject implements Serializable {
	private static final long serialVersionUID = -439029593661410592L;
	private String name;//名称
	private String product;//product
	private int selected;//是否被选中

	public TaobaoProduct() {}
	
	public TaobaoProduct(String jsonString) throws HttpException {
		super(jsonString);
	}

	public TaobaoProduct(JSONObject obj) throws HttpException {
		super(obj);
	}

	@Override
	public TaobaoProduct initFromJsonObject(JSONObject obj) throws HttpException {
		if (obj == null) return null;
		
		name = obj.optString("name");
		product = obj.optString("product");
		// optInt yields 0 when the key is missing or not numeric, and it coerces numeric strings,
		// so "1" becomes 1.
		selected = obj.optInt("selected");
		
		return this;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
