/*
 * Turns a server JSON reply into a page of daily groups for a list screen: buildData reads the
 * dateGroup array, extractFromJsonArray walks it, and extractFromJson builds one day bean holding
 * its date and the brands parsed by SuperfanBrandBean. The reply's velronoStyle and discountStyle
 * tip texts are then pushed into every day bean, whose setters copy each tip on to each brand
 * already in that day's list. The same tips also travel, keyed by name, in the map handed to
 * ListData along with the list and totalCount.
 */
package com.velrono.android.bean;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “超级返利”-今天的数据
 */
public class SuperFanTodayNewBean {
	
	/**日期*/
	public String dateTxt = "";
	
	/**
	 * Starts empty rather than null, so a day whose JSON has no brands array still has a list the
	 * tip setters can loop over.
	 */
	public List<SuperfanBrandBean> mListBrands = new ArrayList<SuperfanBrandBean>();		// 品牌列表
	
	/**
	 * The four tip fields are kept here and are also copied into each brand by the setters below.
	 * Brands added to the list after a setter call do not receive the value.
	 */
	private String velronoStylePrefixTip;	// 返利文字描述，前段
	private String velronoStyleSuffixTip;	// 返利文字描述，后段
	private String discountStylePrefixTip;	// 价格文字描述，前段
	private String discountStyleSuffixTip;	// 价格文字描述，后段
	
	public NewSuperfanFixBean mFixBean;	// 分类数据
	
	/**
	 * Both keys are optional: a bare {} gives dateTxt "" from optString and keeps the empty
	 * default brand list.
	 */
	private static SuperFanTodayNewBean extractFromJson(JSONObject jsonObject) throws HttpException {
		SuperFanTodayNewBean bean = new SuperFanTodayNewBean();
		bean.dateTxt = jsonObject.optString("date");
		JSONArray jsArray = jsonObject.optJSONArray("brands");	// 品牌数据
		if (jsArray != null) {
			bean.mListBrands = SuperfanBrandBean.extractFromJsonArray(jsArray);
		}
		
		return bean;
	}

	/**
	 * Returns null, not an empty list, when the array is absent, and buildData passes that null on
	 * to ListData.
	 */
	public static ArrayList<SuperFanTodayNewBean> extractFromJsonArray(JSONArray jsonArr) throws HttpException {
		if (jsonArr == null) {
			return null;
		}

		ArrayList<SuperFanTodayNewBean> items = new ArrayList<SuperFanTodayNewBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			try {
				// A single element that is not a JSON object aborts the whole array with a
				// data-format HttpException, and no partial list is returned.
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				items.add(SuperFanTodayNewBean.extractFromJson(jsonObject));
			} catch (JSONException e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		}

		return items;
	}

	/* 返利文字描述，前段 */
	public String getVelronoStylePrefixTip() {
		return velronoStylePrefixTip;
	}

	/* 返利文字描述，前段 */
	public void setVelronoStylePrefixTip(String velronoStylePrefixTip) {
		this.velronoStylePrefixTip = velronoStylePrefixTip;
		// Only brands already in mListBrands get the tip, so this must run after the brands are
		// parsed, as it does in buildData.
		for (SuperfanBrandBean brand : mListBrands) {
			brand.setVelronoStylePrefixTip(velronoStylePrefixTip);
		}
	}

	/* 返利文字描述，后段 */
	public String getVelronoStyleSuffixTip() {
		return velronoStyleSuffixTip;
	}

	/* 返利文字描述，后段 */
	public void setVelronoStyleSuffixTip(String velronoStyleSuffixTip) {
		this.velronoStyleSuffixTip = velronoStyleSuffixTip;
		for (SuperfanBrandBean brand : mListBrands) {
			brand.setVelronoStyleSuffixTip(velronoStyleSuffixTip);
		}
	}

	/* 价格文字描述，前段 */
	public String getDiscountStylePrefixTip() {
		return discountStylePrefixTip;
	}

	/* 价格文字描述，前段 */
	public void setDiscountStylePrefixTip(String discountStylePrefixTip) {
		this.discountStylePrefixTip = discountStylePrefixTip;
		for (SuperfanBrandBean brand : mListBrands) {
			brand.setDiscountStylePrefixTip(discountStylePrefixTip);
		}
	}

	/* 价格文字描述，后段 */
	public String getDiscountStyleSuffixTip() {
		return discountStyleSuffixTip;
	}

	/* 价格文字描述，后段 */
	public void setDiscountStyleSuffixTip(String discountStyleSuffixTip) {
		this.discountStyleSuffixTip = discountStyleSuffixTip;
		for (SuperfanBrandBean brand : mListBrands) {
			brand.setDiscountStyleSuffixTip(discountStyleSuffixTip);
		}
	}

	/** 解析服务端返回的数据 */
	public static BaseListFragment.ListData<SuperFanTodayNewBean> buildData(String data) throws HttpException {
		// new JSONObject throws JSONException for text that is not a JSON object, which ends in
		// the FLException at the bottom. Element-level format errors instead surface as
		// HttpException from extractFromJsonArray.
		try {
			JSONObject obj = new JSONObject(data);
			List<SuperFanTodayNewBean> tempList = SuperFanTodayNewBean
					.extractFromJsonArray(obj.optJSONArray("dateGroup"));
			
			// The keys are velronoPrefix, velronoSuffix, discountPrefix and discountSuffix. The
			// map goes both to the beans below and, unchanged, into ListData.
			Map<String, String> extraDataMap = new HashMap<String, String>();
			JSONObject jsonObjVelronoStyle = obj.optJSONObject("velronoStyle");
			// A missing style object leaves its keys out of the map, so the get calls below return
			// null. The brand getters turn null discount tips into "", but not null velrono tips.
			if (jsonObjVelronoStyle != null) {
				extraDataMap.put("velronoPrefix", jsonObjVelronoStyle.optString("prefixTip"));
				extraDataMap.put("velronoSuffix", jsonObjVelronoStyle.optString("suffixTip"));
			}
			JSONObject jsonObjDiscountStyle = obj.optJSONObject("discountStyle");
			if (jsonObjDiscountStyle != null) {
				extraDataMap.put("discountPrefix", jsonObjDiscountStyle.optString("prefixTip"));
				extraDataMap.put("discountSuffix", jsonObjDiscountStyle.optString("suffixTip"));
			}
			
			// tempList is null when the reply has no dateGroup array. In that case no tips are
			// pushed and ListData gets a null list.
			if (tempList != null) {
				for (SuperFanTodayNewBean todayNewBean : tempList) {
					todayNewBean.setDiscountStylePrefixTip(extraDataMap.get("discountPrefix"));
					todayNewBean.setDiscountStyleSuffixTip(extraDataMap.get("discountSuffix"));
					todayNewBean.setVelronoStylePrefixTip(extraDataMap.get("velronoPrefix"));
					todayNewBean.setVelronoStyleSuffixTip(extraDataMap.get("velronoSuffix"));
				}
			}
			
			// optInt gives 0 when totalCount is missing or cannot be converted, so
			// {"dateGroup":[]} yields a count of 0.
			int totalCount = obj.optInt("totalCount");
			BaseListFragment.ListData<SuperFanTodayNewBean> listData = new BaseListFragment.ListData<SuperFanTodayNewBean>(
					totalCount, tempList, extraDataMap);
			
			return listData;
		} catch (JSONException e) {
			e.printStackTrace();
			// The cause goes only to the stack trace; the thrown exception carries an empty
			// message.
			throw new FLException("");
		}
	}
	
}
