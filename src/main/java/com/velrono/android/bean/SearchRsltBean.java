/*
 * Holds one search result for filtering: the product count, the price range, thumbnail items, node
 * lists for vendors, brands and categories, and category, brand, vendor and price strings. The
 * static parsers turn JSON strings into lists of FilterActivity.Node with id and title. They use
 * the strict get* methods, so any missing key or wrong type aborts with JSONException rather than
 * yielding a partial list.
 */
package com.velrono.android.bean;

import com.velrono.android.activity.FilterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRsltBean {
	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	/**
	 * Defaults to false; within this class only setEmpty changes it.
	 */
	private boolean isEmpty = false;
	
	public String getmCategoryJsonStr() {
		return mCategoryJsonStr;
	}

	public void setmCategoryJsonStr(String categoryJsonStr) {
		this.mCategoryJsonStr = categoryJsonStr;
	}

	public String getmBrandJsonStr() {
		return mBrandJsonStr;
	}

	public void setmBrandJsonStr(String brandJsonStr) {
		this.mBrandJsonStr = brandJsonStr;
	}

	public String getmVendorJsonStr() {
		return mVendorJsonStr;
	}

	public void setmVendorJsonStr(String vendorJsonStr) {
		this.mVendorJsonStr = vendorJsonStr;
	}

	public String getmPriceJsonStr() {
		return mPriceJsonStr;
	}

	public void setmPriceJsonStr(String priceJsonStr) {
		this.mPriceJsonStr = priceJsonStr;
	}

	private String mCategoryJsonStr;
	private String mBrandJsonStr;
	private String mVendorJsonStr;
	private String mPriceJsonStr;

	public int getProductCnt() {
		return productCnt;
	}

	public void setProductCnt(int productCnt) {
		this.productCnt = productCnt;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	private int productCnt;
	/**
	 * minPrice and maxPrice stay 0 until their setters are called.
	 */
	private float minPrice;
	private float maxPrice;
	
	public List<FilterActivity.Node> getVendorsLst() {
		return vendorsLst;
	}

	public void setVendorsLst(List<FilterActivity.Node> vendorsLst) {
		this.vendorsLst = vendorsLst;
	}

	public List<FilterActivity.Node> getBrandsLst() {
		return brandsLst;
	}

	public void setBrandsLst(List<FilterActivity.Node> brandsLst) {
		this.brandsLst = brandsLst;
	}

	public List<FilterActivity.Node> getCategoryLst() {
		return categoryLst;
	}

	public void setCategoryLst(List<FilterActivity.Node> categoryLst) {
		this.categoryLst = categoryLst;
	}

	public List<ItemBean> getThumbLst() {
		return thumbLst;
	}

	public void setThumbLst(List<ItemBean> thumbLst) {
		this.thumbLst = thumbLst;
	}

	private List<FilterActivity.Node> vendorsLst;
	private List<FilterActivity.Node> brandsLst;
	private List<FilterActivity.Node> categoryLst;
	private List<ItemBean> thumbLst;
	
	/**
	 * Expects an object with a "brand_list" array of objects, each carrying an integer "id" and a
	 * string "name". For example, {"brand_list":[{"id":3,"name":"A"}]} yields one node with id 3
	 * and title "A"; an empty array yields an empty list.
	 */
	public static List<FilterActivity.Node> extractBrandListFromJSON(String brandListStr) throws
			JSONException {
		List<FilterActivity.Node> tempList = new ArrayList<FilterActivity.Node>();

		JSONObject jObj2 = new JSONObject(brandListStr);
		JSONArray tempArr = jObj2.getJSONArray("brand_list");
		for (int i = 0; i < tempArr.length(); i++) {
			FilterActivity.Node tmpNode = new FilterActivity.Node();
			tmpNode.id = tempArr.getJSONObject(i).getInt("id");
			tmpNode.title = tempArr.getJSONObject(i).getString("name");
			tempList.add(tmpNode);
		}

		return tempList;
	}

	/**
	 * Same shape as the brand parser, but reads the array under "merchant_list".
	 */
	public static List<FilterActivity.Node> extractVendorListFromJSON(String vendorListStr) throws JSONException{
		List<FilterActivity.Node> tempList = new ArrayList<FilterActivity.Node>();

		JSONObject jObj2 = new JSONObject(vendorListStr);
		JSONArray tempArr = jObj2.getJSONArray("merchant_list");
		for (int i = 0; i < tempArr.length(); i++) {
			FilterActivity.Node tmpNode = new FilterActivity.Node();
			tmpNode.id = tempArr.getJSONObject(i).getInt("id");
			tmpNode.title = tempArr.getJSONObject(i).getString("name");
			tempList.add(tmpNode);
		}

		return tempList;
	}
	
	public static List<FilterActivity.Node> extractCategoryListFromJSON(String jsonStr) throws JSONException {
		JSONObject jObj2 = new JSONObject(jsonStr);
		int cnt = jObj2.getInt("count");

		JSONArray tempArr = jObj2.getJSONArray("category");
		List<FilterActivity.Node> tempList = new ArrayList<FilterActivity.Node>();
		for (int i = 0; i < tempArr.length(); ++i) {
			FilterActivity.Node tmpNode = new FilterActivity.Node();
			tmpNode.id = tempArr.getJSONObject(i).getInt("id");
			tmpNode.title = tempArr.getJSONObject(i).getJSONObject("name").getString("@value");
			tempList.add(tmpNode);
		}
		return tempList;
	}
}
