/*
 * Holds a brand id and its list of shops, read from the brandId and shops keys of one JSON object.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌店铺列表
 */
public class SuperfanBrandShop extends JsonDataObject{

	private long brandId;
	
	private List<SuperfanShopBean> shops;
	
	public SuperfanBrandShop() {
		super();
	}

	public SuperfanBrandShop(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public SuperfanBrandShop(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}
	
	public long getBrandId() {
		return brandId;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

	@Override
	public SuperfanBrandShop initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		// Returns this after filling the fields, or null when jsonObj is null; brandId falls back
		// to 0 when the key is absent or not numeric.
		SuperfanBrandShop brandShop = this;
		if (jsonObj == null) {
			brandShop = null;
		} else {
			brandId = jsonObj.optLong("brandId");
			JSONArray shopArr = jsonObj.optJSONArray("shops");
			// shops is replaced only for a present, non-empty array, otherwise it keeps its
			// previous value, null on a fresh object; a non-object element reaches
			// SuperfanShopBean as null.
			if (shopArr != null && shopArr.length() > 0) {
				shops = new ArrayList<SuperfanShopBean>();
				SuperfanShopBean shopBean;
				for (int i = 0; i < shopArr.length(); i++) {
					shopBean = new SuperfanShopBean(shopArr.optJSONObject(i));
					shops.add(shopBean);
				}
			}
		}
		return brandShop;
	}

	public List<SuperfanShopBean> getShops() {
		return shops;
	}

	public void setShops(List<SuperfanShopBean> shops) {
		this.shops = shops;
	}

}
