/*
 * Holds four shop lists parsed from one JSON object: shops, hotshops, specialshops and results.
 * initFromJsonObject fills this instance from the matching arrays and tags the shops of the first
 * three lists with a local type constant. equals compares the four lists pairwise through
 * equalList.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallDataBean extends JsonDataObject {

	private static final long serialVersionUID = 1L;
	private List<Shop> shops;
	private List<Shop> hotshops;
	private List<Shop> specialshops;
	private List<Shop> result;
	
	public MallDataBean() {
		super();
	}

	public MallDataBean(String str) throws HttpException {
		super(str);
	}

	public MallDataBean(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public MallDataBean initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		// A null object returns null and leaves the fields unchanged.
		if(jsonObj == null) {
			return null;
		}
		
		MallDataBean bean = this;
		JSONArray shopArray = jsonObj.optJSONArray("shops");
		// A list is built only for a non-empty array. A missing or empty array leaves the field as
		// it was, which is null on a fresh bean.
		if(shopArray != null && shopArray.length() > 0) {
			shops = new ArrayList<Shop>();
			for(int i = 0; i < shopArray.length(); i++) {
				Shop s = new Shop(shopArray.optJSONObject(i));
				// Tags each shop with the list it came from.
				s.setLocalType(Shop.LOCAL_TYPE_NORMAL);
				shops.add(s);
			}
		}
		
		JSONArray hotShopArray = jsonObj.optJSONArray("hotshops");
		if(hotShopArray != null && hotShopArray.length() > 0) {
			hotshops = new ArrayList<Shop>();
			for(int i = 0; i < hotShopArray.length(); i++) {
				Shop hots = new Shop(hotShopArray.optJSONObject(i));
				hots.setLocalType(Shop.LOCAL_TYPE_HOT);
				hotshops.add(hots);
			}
		}
		
		JSONArray specialShopArray = jsonObj.optJSONArray("specialshops");
		if(specialShopArray != null && specialShopArray.length() > 0) {
			specialshops = new ArrayList<Shop>();
			for(int i = 0; i < specialShopArray.length(); i++) {
				Shop specials = new Shop(specialShopArray.optJSONObject(i));
				specials.setLocalType(Shop.LOCAL_TYPE_SPECIAL);
				specialshops.add(specials);
			}
		}
		
		JSONArray resultShopArray = jsonObj.optJSONArray("results");
		if(resultShopArray != null && resultShopArray.length() > 0) {
			result = new ArrayList<Shop>();
			for(int i = 0; i < resultShopArray.length(); i++) {
				// Shops from results get no local type, unlike the other three lists.
				Shop results = new Shop(resultShopArray.optJSONObject(i));
				result.add(results);
			}
		}
		
		return bean;
	}

	public List<Shop> getShops() {
		return shops;
	}

	public void setShops(List<Shop> shops) {
		this.shops = shops;
	}

	public List<Shop> getHotshops() {
		return hotshops;
	}

	public void setHotshops(List<Shop> hotshops) {
		this.hotshops = hotshops;
	}

	public List<Shop> getSpecialshops() {
		return specialshops;
	}

	public void setSpecialshops(List<Shop> specialshops) {
		this.specialshops = specialshops;
	}

	public List<Shop> getResult() {
		return result;
	}

	public void setResult(List<Shop> result) {
		this.result = result;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof MallDataBean) {
			MallDataBean other = (MallDataBean) o;
			// Two beans are equal when all four lists match. Because empty arrays leave lists
			// null, a bean parsed from empty arrays equals one parsed with those keys missing.
			return equalList(shops, other.getShops()) && equalList(hotshops, other.getHotshops()) && equalList(specialshops, other.getSpecialshops()) && equalList(result, other.getResult());
		}
		else {
			return false;
		}
	}
	
	/**
	 * Two null lists count as equal, and a null list is unequal to any non-null list. Otherwise
	 * List.equals compares the shops pairwise in order.
	 */
	private boolean equalList(List<Shop> one, List<Shop> other) {
		if(one == null && other != null) {
			return false;
		}
		if(one != null && other == null) {
			return false;
		}
		if(one == null && other == null) {
			return true;
		}
		if(one.equals(other)) {
			return true;
		}
		return false;
	}
	
}
