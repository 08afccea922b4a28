/*
 * Holds a shop entry from a JSON feed: title, link, logo, velrono text and content, owner nick,
 * item count, credit and channel icon. extractFromJson fills it through the setters, and
 * extractFromJsonArray applies that to each array element. It does not extend JsonDataObject, so
 * these static methods are its only parsing path.
 */
package com.velrono.android.bean;

import com.velrono.android.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopTBean {

	// 店铺url
	private String url;
	
	// 店铺LOGO
	private String pic;
	
	// 返利
	private String velrono;
	
	// 店主
	private String nick;
	
	// 网站在售宝贝数量
	private int count;
	// 店铺信用
	private int reputation;
	// 店铺名称
	private String title;
	// 返利内容
	private String velrono_content;
	// 频道图标
	private String channel_pic;

	/**
	 * shop_title, url, velrono and seller_nick are required and throw JSONException when absent.
	 * pic_url, velrono_content and channel_pic are optional and stay null when missing.
	 * auction_count and seller_credit go through getIntSafe.
	 */
	public static ShopTBean extractFromJson(JSONObject jsonObj) throws JSONException {

		ShopTBean shop = new ShopTBean();
		// Required keys are read first, so a missing one throws before any optional key is
		// examined.
		shop.setTitle(jsonObj.getString("shop_title"));
		shop.setUrl(jsonObj.getString("url"));
		shop.setVelrono(jsonObj.getString("velrono"));
		shop.setNick(jsonObj.getString("seller_nick"));
		shop.setCount(JsonParser.getIntSafe(jsonObj,"auction_count"));
		shop.setReputation(JsonParser.getIntSafe(jsonObj, "seller_credit"));
		// has() guards each optional key, so getString runs only when the key exists and its
		// absence leaves the field null.
		if (jsonObj.has("pic_url"))
		    shop.setPic(jsonObj.getString("pic_url"));
		if (jsonObj.has("velrono_content"))
		    shop.setVelrono_content(jsonObj.getString("velrono_content"));
		if (jsonObj.has("channel_pic"))
		    shop.setChannel_pic(jsonObj.getString("channel_pic"));
		return shop;
	}


	public static ArrayList<ShopTBean> extractFromJsonArray(JSONArray jsonArr)
			throws JSONException {
		ArrayList<ShopTBean> shops = new ArrayList<ShopTBean>();
		// getJSONObject throws on any element that is not an object, and one bad element aborts
		// the whole list.
		for (int i = 0; i < jsonArr.length(); i++) {
			shops.add(extractFromJson(jsonArr.getJSONObject(i)));
		}
		return shops;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}


	public String getVelrono() {
		return velrono;
	}


	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}


	public String getNick() {
		return nick;
	}


	public void setNick(String nick) {
		this.nick = nick;
	}


	public int getReputation() {
		return reputation;
	}


	public void setReputation(int reputation) {
		this.reputation = reputation;
	}

	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public String getVelrono_content() {
		return velrono_content;
	}


	public void setVelrono_content(String velrono_content) {
		this.velrono_content = velrono_content;
	}


	public String getChannel_pic() {
		return channel_pic;
	}


	public void setChannel_pic(String channel_pic) {
		this.channel_pic = channel_pic;
	}
	

}
