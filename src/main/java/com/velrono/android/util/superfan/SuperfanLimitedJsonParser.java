package com.velrono.android.util.superfan;

import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the limited-sale page: groups with their products, advertisements, product style tips,
 * share list and node time. Products are read as in SuperfanBrandDetailJsonParser, plus the
 * limited-sale flags partial, expired and groupId.
 */
public class SuperfanLimitedJsonParser {

	private static SuperfanLimitedJsonParser uniqueParser = null;

	private SuperfanLimitedJsonParser() {
	}

	public static SuperfanLimitedJsonParser getInstance() {
		if (uniqueParser == null) {
			uniqueParser = new SuperfanLimitedJsonParser();
		}
		return uniqueParser;
	}

	/**
	 * Appends one product per array entry to productList.
	 */
	public static void extractProductList(JSONArray productArray, List<SuperfanProductBean> productList) {
		List<SuperfanProductBean> products = SuperfanBrandDetailJsonParser.extractFromJsonArray(productArray);
		if (products == null) {
			return;
		}
		for (int i = 0; i < products.size(); i++) {
			JSONObject jsonProduct = productArray.optJSONObject(i);
			if (jsonProduct != null) {
				SuperfanProductBean product = products.get(i);
				product.setPartial(jsonProduct.optInt("partial"));
				product.setExpired(jsonProduct.optInt("expired"));
				product.setGroupId(jsonProduct.optInt("groupId"));
			}
		}
		productList.addAll(products);
	}

	/**
	 * The group flagged onSelected gives the selected group id; each group's position is its index.
	 * The share list is empty, not null, when productStyle has no shareStyle.
	 */
	public SuperfanLimitedBean extractFromJSONObject(JSONObject jsonObj) throws HttpException {
		SuperfanLimitedBean bean = new SuperfanLimitedBean();

		List<SuperFanLimitGroup> groups = new ArrayList<SuperFanLimitGroup>();
		JSONArray groupArray = jsonObj.optJSONArray("groups");
		if (groupArray != null) {
			for (int i = 0; i < groupArray.length(); i++) {
				JSONObject groupObj = groupArray.optJSONObject(i);
				if (groupObj != null) {
					SuperFanLimitGroup group = new SuperFanLimitGroup(groupObj);
					group.setPosition(groups.size());
					if (group.isOnSelected()) {
						bean.setSelectedGroupId(group.getId());
					}
					groups.add(group);
				}
			}
		}
		bean.setLimitedGroups(groups);

		bean.setAdverCategory(SuperfanLimitedAdvertisement.extractFromJSONArray(jsonObj.optJSONArray("advertisements")));

		List<SuperfanShareBean> shareList = new ArrayList<SuperfanShareBean>();
		JSONObject productStyle = jsonObj.optJSONObject("productStyle");
		if (productStyle != null) {
			JSONObject priceStyle = productStyle.optJSONObject("priceStyle");
			if (priceStyle != null) {
				bean.setProductPricePrefixTip(priceStyle.optString("prefixTip"));
				bean.setProductPriceSuffixTip(priceStyle.optString("suffixTip"));
			}
			JSONObject discountStyle = productStyle.optJSONObject("discountStyle");
			if (discountStyle != null) {
				bean.setDiscountPrefixTip(discountStyle.optString("prefixTip"));
				bean.setDiscountSuffixTip(discountStyle.optString("suffixTip"));
			}
			JSONObject velronoStyle = productStyle.optJSONObject("velronoStyle");
			if (velronoStyle != null) {
				bean.setVelronoPrefixTip(velronoStyle.optString("prefixTip"));
				bean.setVelronoSuffixTip(velronoStyle.optString("suffixTip"));
			}
			bean.setVelronoTip(productStyle.optString("velronoTip"));

			JSONArray shareArray = productStyle.optJSONArray("shareStyle");
			if (shareArray != null) {
				for (int i = 0; i < shareArray.length(); i++) {
					JSONObject shareObj = shareArray.optJSONObject(i);
					if (shareObj != null) {
						shareList.add(new SuperfanShareBean(shareObj));
					}
				}
			}
		}
		bean.setShareList(shareList);

		JSONObject tNodeTime = jsonObj.optJSONObject("tNodeTime");
		if (tNodeTime != null) {
			bean.settNodeTimeStartTime(tNodeTime.optLong("startTime"));
			bean.settNodeTimeEndTime(tNodeTime.optLong("endTime"));
		}
		return bean;
	}
}
