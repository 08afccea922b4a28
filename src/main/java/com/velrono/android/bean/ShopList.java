/*
 * Parses the shops and hot_shops arrays of a JSON object into two ShopBean lists. Each element
 * goes through the ShopBean JSONObject constructor. Equality compares only the sizes of the two
 * lists.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopList extends JsonDataObject {

	/**
	 * shops	商家列表
	 * hot_shops	热门商家
	 */
	private List<ShopBean> shops;
	
	private List<ShopBean> hot_shops;
	
	public ShopList(){
		
	}
	public ShopList(String jsonStr) throws HttpException{
		super(jsonStr);
	}
	public ShopList(JSONObject jsonObj) throws HttpException{
		super(jsonObj);
	}

	@Override
	public ShopList initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		if (jsonObj==null)
			return null;
		else{
			JSONArray shopArr = jsonObj.optJSONArray("shops");
			
			// An absent or empty array leaves the list null rather than empty, so callers of
			// getShops and getHot_shops must check for null.
			if (shopArr!=null && shopArr.length() > 0){
				shops = new ArrayList<ShopBean>();
				for (int i = 0 ; i < shopArr.length() ;i++) {
					shops.add(new ShopBean(shopArr.optJSONObject(i)));
				}
			}
			
			JSONArray hotShopArr = jsonObj.optJSONArray("hot_shops");
			if (hotShopArr!=null && hotShopArr.length() > 0){
				hot_shops = new ArrayList<ShopBean>();
				for (int i = 0 ; i < hotShopArr.length() ;i++) {
					hot_shops.add(new ShopBean(hotShopArr.optJSONObject(i)));
				}
			}
			
		}
		
		return this;
	}
	
	public List<ShopBean> getShops() {
		return shops;
	}
	
	public void setShops(List<ShopBean> shops) {
		this.shops = shops;
	}
	
	public List<ShopBean> getHot_shops() {
		return hot_shops;
	}
	
	public void setHot_shops(List<ShopBean> hot_shops) {
		this.hot_shops = hot_shops;
	}
	
	/**
	 * Only sizes are compared: two lists each holding 10 shops and 3 hot shops are equal whatever
	 * they contain. A null list on either side gives false.
	 */
	@Override
	public boolean equals(Object o){
		if(o instanceof ShopList){
			ShopList other = (ShopList)o;
			// 有一个null值都不想等
			if(shops == null || other.getShops() == null || hot_shops == null || other.getHot_shops() == null ){
				return false;
			}
			
			// 两个列表在两个位置的大小分别都想等
			if(shops.size() == other.getShops().size() &&
			   hot_shops.size() == other.getHot_shops().size()){
				return true;
			}
		}
		
		return false;
	}
	
}
