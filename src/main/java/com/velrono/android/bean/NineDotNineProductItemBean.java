/*
 * Parses the NineDotNine product list from JSON into beans with public fields. parseArray walks a
 * JSON array and calls parseItem for each element; parseItem reads the scalar fields and hands
 * nested parts to the nested types: MainImageBean for the image list, TimeInfoBean for the time
 * window, ActionBean with its ChoiceBean list for the click action, and SuperfanShopInfo for the
 * shop. Every parser returns null for a null input, so any nested field can be null when its JSON
 * key is absent.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NineDotNineProductItemBean implements Serializable {
	private static final long serialVersionUID = 259071129163618983L;
	public long id;
	public String name;
	public String status;
	public int saleNum;
	public String price;
	public String originalPrice;
	public String velrono;
	public String discount;
	public SuperfanShopInfo shop;
	public String shopId;
	public ActionBean actionBean;
	public List<MainImageBean> mainImageBeanList;
	/**
	 * parseItem never sets itemStyle; it stays null unless a caller assigns it.
	 */
	public NineDotNineProductsBean.NineDotNineProductStyle itemStyle;
	public String cutImg;
	public String tagImg;
	public TimeInfoBean timeInfoBean;

	/* 解析单个商品的数据 */
	private static NineDotNineProductItemBean parseItem(JSONObject jsonObj)
			throws HttpException {
		if (jsonObj == null) {
			return null;
		}

		NineDotNineProductItemBean item = new NineDotNineProductItemBean();
		// optLong and optInt give 0 when the key is missing or not a number, so a product without
		// id or saleNum reads as 0.
		item.id = jsonObj.optLong("id");
		item.name = jsonObj.optString("name");
		item.shopId = jsonObj.optString("shopId");
		// A mainImgs key that is missing or not an array leaves mainImageBeanList null rather than
		// empty.
		item.mainImageBeanList = MainImageBean.parseArray(jsonObj
				.optJSONArray("mainImgs"));
		item.status = jsonObj.optString("status");
		item.price = jsonObj.optString("price");
		item.originalPrice = jsonObj.optString("originalPrice");
		item.velrono = jsonObj.optString("velrono");
		item.discount = jsonObj.optString("discount");

		item.saleNum = jsonObj.optInt("saleNum");

		// tagImg and cutImg arrive as objects but only their url string is kept; without the
		// object the field stays null.
		JSONObject tagObj = jsonObj.optJSONObject("tagImg");
		if (tagObj != null) {
			item.tagImg = tagObj.optString("url");
		}
		JSONObject cutObj = jsonObj.optJSONObject("cutImg");
		if (cutObj != null) {
			item.cutImg = cutObj.optString("url");
		}

		/* 时间信息 */
		item.timeInfoBean = TimeInfoBean.parseItem(jsonObj
				.optJSONObject("timeInfo"));

		/* action */
		item.actionBean = ActionBean.parseItem(jsonObj.optJSONObject("action"));

		/* 店铺信息 */
		JSONObject shopObj = jsonObj.optJSONObject("shop");
		if (shopObj != null) {
			item.shop = new SuperfanShopInfo(shopObj);
		}

		return item;
	}

	/* 解析商品数组的数据 */
	public static List<NineDotNineProductItemBean> parseArray(JSONArray jsonArr)
			throws HttpException {
		// A null array gives null, not an empty list; elements that are not objects become null
		// entries, so the list keeps the array's length.
		if (jsonArr == null) {
			return null;
		}

		List<NineDotNineProductItemBean> list = new ArrayList<NineDotNineProductItemBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			NineDotNineProductItemBean item = parseItem(jsonArr.optJSONObject(i));
			list.add(item);
		}
		return list;
	}

	/* 单个主要内容图片数据 */
	public static class MainImageBean implements Serializable {
		/**
		 * Width and height values are kept as strings; the fields ending in LD hold a second url
		 * with its own width and height.
		 */
		public String h;
		public String url;
		public String w;
		public String clickUrl;
		public String urlLD;
		public String widthLD;
		public String heightLD;

		private static MainImageBean parseItem(JSONObject jsonObj)
				throws HttpException {
			if (jsonObj == null) {
				return null;
			}

			MainImageBean item = new MainImageBean();
			item.url = jsonObj.optString("url");
			item.urlLD = jsonObj.optString("urlLD");
			item.clickUrl = jsonObj.optString("clickUrl");
			item.w = jsonObj.optString("w");
			item.h = jsonObj.optString("h");
			item.widthLD = jsonObj.optString("widthLD");
			item.heightLD = jsonObj.optString("heightLD");

			return item;
		}

		public static List<MainImageBean> parseArray(JSONArray jsonArray)
				throws HttpException {
			if (jsonArray == null) {
				return null;
			}

			List<MainImageBean> list = new ArrayList<MainImageBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				MainImageBean item = parseItem(jsonArray.optJSONObject(i));
				list.add(item);
			}
			return list;
		}

	}

	/* action */
	public static class ActionBean implements Serializable {
		public int type;
		public String info;
		public String link;
		public String sClick;
		public List<ChoiceBean> choiceBeanList;

		public static class ChoiceBean implements Serializable {
			public String name;
			public String link;

			/**
			 * ChoiceBean keeps only a name and a link for each entry of the choices array; a null
			 * entry appears where an element is not an object.
			 */
			private static ChoiceBean parseItem(JSONObject jsonObj)
					throws HttpException {
				if (jsonObj == null) {
					return null;
				}

				ChoiceBean item = new ChoiceBean();
				item.name = jsonObj.optString("name");
				item.link = jsonObj.optString("link");

				return item;
			}

			public static List<ChoiceBean> parseArray(JSONArray jsonArray)
					throws HttpException {
				if (jsonArray == null) {
					return null;
				}

				List<ChoiceBean> list = new ArrayList<ChoiceBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					ChoiceBean item = parseItem(jsonArray.optJSONObject(i));
					list.add(item);
				}
				return list;
			}
		}

		/**
		 * Builds a fresh bean on each call; type reads as 0 when the key is missing.
		 */
		public static ActionBean parseItem(JSONObject jsonObj)
				throws HttpException {
			if (jsonObj == null) {
				return null;
			}

			ActionBean item = new ActionBean();
			item.type = jsonObj.optInt("type");
			item.info = jsonObj.optString("info");
			item.link = jsonObj.optString("link");
			// The JSON key is the lowercase sclick while the field is sClick.
			item.sClick = jsonObj.optString("sclick");

			JSONArray choiceArray = jsonObj.optJSONArray("choices");
			// A missing choices array leaves choiceBeanList null.
			item.choiceBeanList = ChoiceBean.parseArray(choiceArray);

			return item;
		}
	}

	/**
	 * Holds the time window of an item as longs read straight from JSON, plus two tip strings; no
	 * unit conversion is done here.
	 */
	public static class TimeInfoBean implements Serializable {
		public long startTime;
		public long endTime;
		public long systemTime;
		public long sEffectiveTime;
		public long eEffectiveTime;
		public String startTip;
		public String endTip;

		public TimeInfoBean() {
		}

		/**
		 * Expects a non-null object; parseItem checks for null before calling this.
		 */
		public TimeInfoBean(JSONObject jsonObj) {
			startTime = jsonObj.optLong("startTime");
			endTime = jsonObj.optLong("endTime");
			systemTime = jsonObj.optLong("systemTime");
			sEffectiveTime = jsonObj.optLong("sEffectiveTime");
			eEffectiveTime = jsonObj.optLong("eEffectiveTime");
			startTip = jsonObj.optString("startTip");
			endTip = jsonObj.optString("endTip");
		}

		public static TimeInfoBean parseItem(JSONObject jsonObj)
				throws HttpException {
			if (jsonObj == null) {
				return null;
			}
			return new TimeInfoBean(jsonObj);
		}

		/**
		 * Only startTime has a getter; the other fields are read directly since they are public.
		 */
		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public void setSystemTime(long systemTime) {
			this.systemTime = systemTime;
		}

		public void setSEffectiveTime(long sEffectiveTime) {
			this.sEffectiveTime = sEffectiveTime;
		}

		public void setEEffectiveTime(long eEffectiveTime) {
			this.eEffectiveTime = eEffectiveTime;
		}

		public void setStartTip(String startTip) {
			this.startTip = startTip;
		}

		public void setEndTip(String endTip) {
			this.endTip = endTip;
		}
	}

}
