/*
 * Parses favourite items from JSON into beans holding ids, title, prices, shop data, image height,
 * a velrono label and several URLs. extractFavThumbFromJSON fills one bean and is shared by two
 * list parsers: one reads the array under fav_list key "1" and drops untitled items, the other
 * takes a plain array and drops shopType 1 items whose pid is 0. The label and its prefix come
 * from string resources read through VelronoApplication.instance, so that instance must exist
 * before parsing.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavBean {

	private long id;
	private long pid;
	private String title;
	private float price;
	private int shopType;
	private String vendorName;
	private String velronoRate;
	private String thumb;
	private float curPrice;
	private int imgHeight;
	private boolean isNewPriceReduce;
	private String targetUrl;
	private String webUrl;
	private boolean isInStock;
	private String shopId;
	private int browserTitle;
	private int iswap;

	/** fav thumb list extract*/
	public static List<FavBean> extractFavThumbArrayFromJSON(JSONObject jsonObj) throws JSONException{
		List<FavBean> rslt = new ArrayList<FavBean>();
		// fav_list may arrive as the text "[]" instead of an object; that case, or an object
		// without key "1", returns an empty list rather than throwing.
		if (!jsonObj.getString("fav_list").equals("[]") && jsonObj.getJSONObject("fav_list").has("1")) {
			JSONArray tempArr = jsonObj.getJSONObject("fav_list").getJSONArray("1");
			for (int i = 0; i < tempArr.length(); ++i) {
				FavBean favThumb = extractFavThumbFromJSON(tempArr.getJSONObject(i));
				// A title that failed to parse stays null, and TextUtils.isEmpty treats null and
				// "" alike, so such entries are left out.
				if (!TextUtils.isEmpty(favThumb.getTitle())) {
					rslt.add(favThumb);
				}
			}
		}
		return rslt;
	}

	/** extract fav thumb from json object*/
	public static FavBean extractFavThumbFromJSON(JSONObject jsonObj) throws JSONException {
		FavBean favThumb = new FavBean();
		// Fields are read in order and any exception ends the reading, so an item missing shopname
		// keeps id, title and both prices but has null vendorName, thumb, label and URLs and zero
		// or false for the rest.
		try {
			favThumb.id = jsonObj.getLong("fid");
			favThumb.title = jsonObj.getString("title");
			favThumb.price = (float) JsonParser.getDoubleSafe(jsonObj, "price");
			// curPrice is -1 when the curprice key is absent, which keeps it apart from a present
			// value of 0.
			favThumb.curPrice = jsonObj.has("curprice")?(float)JsonParser.getDoubleSafe(jsonObj, "curprice"):-1;
			favThumb.vendorName = jsonObj.getString("shopname");
			favThumb.thumb = jsonObj.getString("pic");
			favThumb.shopType = jsonObj.getInt("ftype");
			favThumb.imgHeight = jsonObj.getInt("image_h");
			String strTemp = jsonObj.getString("velrono");
			// The label becomes null when empty or equal to "0" followed by the yuan string
			// resource; for shopType 1 with isMaxfl 1 the highest_price resource is prefixed to
			// it.
			if (TextUtils.isEmpty(strTemp) || strTemp.equals("0" + VelronoApplication.instance.getString(R.string.yuan))) {
				favThumb.velronoRate = null;
			} else {
				if(favThumb.shopType == 1 && JsonParser.getIntSafe(jsonObj, "isMaxfl") == 1)
					strTemp = VelronoApplication.instance.getString(R.string.highest_price) + strTemp;
				favThumb.velronoRate = strTemp;
			}
			favThumb.pid = JsonParser.getLongSafe(jsonObj, "pid");
			favThumb.webUrl = jsonObj.getString("url");

			String targetUrl;
			// The link to open falls back from wapurl to goshopurl to url, taking the first
			// non-empty one; each key must still exist, as getString throws on a missing key and
			// ends the reading.
			targetUrl = jsonObj.getString("wapurl");
			if (TextUtils.isEmpty(targetUrl)) {
				targetUrl = jsonObj.getString("goshopurl");
				if (TextUtils.isEmpty(targetUrl))
					targetUrl = jsonObj.getString("url");
			}
			favThumb.targetUrl = targetUrl;

			favThumb.setNewPriceReduce((JsonParser.getIntSafe(jsonObj, "isnew") == 1) ? true
					: false);
			favThumb.setInStock((JsonParser.getIntSafe(jsonObj, "product_status") == 1) ? true
					: false);
		} catch (Exception e) {
		}
		return favThumb;
	}

	/**
	 * extract all fav object to an ArrayList
	 */
	public static ArrayList<FavBean> extractFromJsonArray(JSONArray jsonArray)
			throws JSONException {
		ArrayList<FavBean> favs = new ArrayList<FavBean>();

		// Unlike extractFavThumbArrayFromJSON, items are not filtered by title here.
		for (int i = 0; i < jsonArray.length(); i++) {
			FavBean fav = FavBean.extractFavThumbFromJSON(jsonArray.getJSONObject(i));
			// pid also stays 0 when reading stopped after ftype but before pid, so such partly
			// read shopType 1 items are dropped too.
			if (fav.getShopType() == 1 && fav.getPid() == 0) {
				// shopType为1并且pid为0的数据过滤掉.
				continue;
			}

			favs.add(fav);
		}

		return favs;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getShopType() {
		return shopType;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVelronoRate() {
		return velronoRate;
	}

	public void setVelronoRate(String velronoRate) {
		this.velronoRate = velronoRate;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public float getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(float curPrice) {
		this.curPrice = curPrice;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public boolean isNewPriceReduce() {
		return isNewPriceReduce;
	}

	public void setNewPriceReduce(boolean isNewPriceReduce) {
		this.isNewPriceReduce = isNewPriceReduce;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public boolean isInStock() {
		return isInStock;
	}

	public void setInStock(boolean isInStock) {
		this.isInStock = isInStock;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getIswap() {
		return iswap;
	}

	public void setIswap(int iswap) {
		this.iswap = iswap;
	}

	public int getBrowserTitle() {
		return browserTitle;
	}

	public void setBrowserTitle(int browserTitle) {
		this.browserTitle = browserTitle;
	}


}
