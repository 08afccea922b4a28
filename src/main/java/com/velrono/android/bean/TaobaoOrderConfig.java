/*
 * Holds the rules for capturing orders, parsed from one JSON object by initFromJsonObject. Four
 * JSON arrays become four lists: two of url/js rules, one of status-to-action entries and one of
 * url/orderid rules. Two plain strings give the detail URL and the list URL. The nested classes
 * are plain holders. JsOrderResult pairs with the STATUS_ constants, and the ACTION_ constants are
 * the values an OrderStatusAct action carries.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 淘宝订单抓取配置
 */
public class TaobaoOrderConfig extends JsonDataObject implements Serializable{
	private static final long serialVersionUID = 4730366601419143904L;

	/**抓取成功**/
	public static final int STATUS_SUCCESS = 1;
	/**抓取失败**/
	public static final int STATUS_FAIL = 0;
	/**抓取遇到其他异常**/
	public static final int STATUS_ERROR = -1;
	
	public static final String STATE_NOT_LOADED = "NOT_LOADED";
	/**用户未登录*/
	public static final String STATE_NOT_LOGINED = "NOT_LOGINED";
	
	/**弹提示告知用户**/
	public static final String ACTION_TIP = "tip";
	/**弹出popup页面**/
	public static final String ACTION_POPUP = "popup";
	/**关闭抓取页面**/
	public static final String ACTION_CLOSE = "close";
	
	/**
	 * One capture rule pairing a page url with its js text; both are "" when the JSON entry lacks
	 * the key.
	 */
	public static class OrderInfoRule {
		public String url;
		public String js;
	}
	
	/**
	 * Pairs a url with an orderid string, filled from the "catchorder" array.
	 */
	public static class OrderUrlInfoRule {
		public String url;
		public String orderid;
	}

	/**
	 * Not filled by initFromJsonObject; it is the only nested holder here that implements
	 * Serializable.
	 */
	public static class JsOrderResult implements Serializable {
		private static final long serialVersionUID = 1L;

		/**状态 {@see STATUS_SUCCESS, STATUS_FAIL, STATUS_ERROR}**/
		public int status;
		public String info;
		public String data;
	}

	/**
	 * statusList is null when the JSON entry has no "status" array, and each element of that array
	 * is read with optString, so non-string values become their text form.
	 */
	public static class OrderStatusAct {
		public List<String> statusList; //状态
		public String action; //需要执行的动作，tip 弹提示告知用户, popup 弹出popup页面, close 关闭抓取页面
		public String info;
	}

	/**订单详情url*/
	private String orderinfourl;
	
	/**
	 * orderInfoRules comes from "catchorderinfo" and orderInfoRules2 from "catchorderxd"; both
	 * hold the same rule type.
	 */
	private List<OrderInfoRule> orderInfoRules, orderInfoRules2;
	
	private List<OrderStatusAct> orderStatusActs;
	
	private List<OrderUrlInfoRule> orderUrlInfoRule;
	/**获取订单列表url*/
	private String orderinfolisturl;

	public TaobaoOrderConfig() {}
	
	public TaobaoOrderConfig(String jsonString) throws HttpException {
		super(jsonString);
	}

	public TaobaoOrderConfig(JSONObject obj) throws HttpException {
		super(obj);
	}

	@Override
	public TaobaoOrderConfig initFromJsonObject(JSONObject obj) throws HttpException {
		// A null object yields null and leaves every field untouched.
		if (obj == null) return null;
		
		// optString gives "" when a key is missing, so both URLs are overwritten on every call,
		// unlike the lists below.
		orderinfourl = obj.optString("orderinfourl");
		orderinfolisturl = obj.optString("orderinfolisturl");
		
		JSONArray array = obj.optJSONArray("catchorderinfo");
		// Each list is only created when its key holds a JSON array. Otherwise the field keeps its
		// previous value, which is null on a fresh instance, so callers must check for null rather
		// than emptiness. Elements that are not objects are skipped, so
		// {"catchorderinfo":[{"url":"u"},5]} gives one rule with url "u" and js "".
		if (array != null) {
			orderInfoRules = new ArrayList<TaobaoOrderConfig.OrderInfoRule>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				if (jsonObj == null) continue;

				OrderInfoRule rule = new OrderInfoRule();
				rule.url = jsonObj.optString("url");
				rule.js = jsonObj.optString("js");
				orderInfoRules.add(rule);
			}
		}
		
		array = obj.optJSONArray("catchorderxd");
		if (array != null) {
			orderInfoRules2 = new ArrayList<TaobaoOrderConfig.OrderInfoRule>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				if (jsonObj == null) continue;

				OrderInfoRule rule = new OrderInfoRule();
				rule.url = jsonObj.optString("url");
				rule.js = jsonObj.optString("js");
				orderInfoRules2.add(rule);
			}
		}
		
		array = obj.optJSONArray("orderstatusact");
		if (array != null) {
			orderStatusActs = new ArrayList<TaobaoOrderConfig.OrderStatusAct>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				if (jsonObj == null) continue;

				OrderStatusAct item = new OrderStatusAct();
				
				// A missing status array leaves statusList null, while action and info are still
				// read.
				JSONArray ja = jsonObj.optJSONArray("status");
				if (ja != null) {
					item.statusList = new ArrayList<String>();
					for (int j = 0; j < ja.length(); j++) {
						item.statusList.add(ja.optString(j));
					}
				}
				
				item.action = jsonObj.optString("action"); 
				item.info = jsonObj.optString("info");
				orderStatusActs.add(item);
			}
		}
		
		array = obj.optJSONArray("catchorder");
		if (array != null) {
			orderUrlInfoRule = new ArrayList<TaobaoOrderConfig.OrderUrlInfoRule>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				if (jsonObj == null) continue;

				OrderUrlInfoRule rule = new OrderUrlInfoRule();
				rule.url = jsonObj.optString("url");
				rule.orderid = jsonObj.optString("orderid");
				orderUrlInfoRule.add(rule);
			}
		}
		
		// Returns the same instance so the call can be chained.
		return this;
	}

	/**
	 * 获取订单详情url
	 * 
	 * @return
	 */
	public String getOrderinfourl() {
		return orderinfourl;
	}

	/**
	 * 设置订单详情url
	 * 
	 * @param orderinfourl
	 */
	public void setOrderinfourl(String orderinfourl) {
		this.orderinfourl = orderinfourl;
	}

	public List<OrderInfoRule> getOrderInfoRules() {
		return orderInfoRules;
	}

	public void setOrderInfoRules(List<OrderInfoRule> orderInfoRules) {
		this.orderInfoRules = orderInfoRules;
	}

	public List<OrderStatusAct> getOrderStatusActs() {
		return orderStatusActs;
	}

	public void setOrderStatusActs(List<OrderStatusAct> orderStatusActs) {
		this.orderStatusActs = orderStatusActs;
	}

	public List<OrderInfoRule> getOrderInfoRules2() {
		return orderInfoRules2;
	}

	public void setOrderInfoRules2(List<OrderInfoRule> orderInfoRules2) {
		this.orderInfoRules2 = orderInfoRules2;
	}

	public List<OrderUrlInfoRule> getOrderUrlInfoRule() {
		return orderUrlInfoRule;
	}

	public void setOrderUrlInfoRule(List<OrderUrlInfoRule> orderUrlInfoRule) {
		this.orderUrlInfoRule = orderUrlInfoRule;
	}

	public String getOrderinfolisturl() {
		return orderinfolisturl;
	}

	public void setOrderinfolisturl(String orderinfolisturl) {
		this.orderinfolisturl = orderinfolisturl;
	}
}
