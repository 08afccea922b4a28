/*
 * Wraps a JSON array of product objects as a list of TaobaoProduct; only the array path does work,
 * since the object form returns null.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoProductList extends JsonDataObject {
	private List<TaobaoProduct> products;

	public TaobaoProductList() {}
	
	public TaobaoProductList(String jsonString) throws HttpException {
		super(jsonString);
	}

	public TaobaoProductList(JSONObject obj) throws HttpException {
		super(obj);
	}

	@Override
	public TaobaoProductList initFromJsonObject(JSONObject obj) throws HttpException {
		return null;
	}
	
	@Override
	protected TaobaoProductList initFromJsonArray(JSONArray array) throws HttpException {
		// A null array returns null and leaves products as it was.
		if (array == null) return null;
		
		products = new ArrayList<TaobaoProduct>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			// Elements that are not JSON objects are dropped, so the list can be shorter than the
			// array.
			if (obj == null) continue;
			products.add(new TaobaoProduct(obj));
		}
		return this;
	}

	public List<TaobaoProduct> getProducts() {
		return products;
	}

	public void setProducts(List<TaobaoProduct> products) {
		this.products = products;
	}
}
