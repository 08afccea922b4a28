/*
 * Holds the data of one brand detail screen: brand identity, several time values, display tip
 * strings, coupons, images, a category, product floors and share entries, all read and written
 * through plain accessors. initFromJsonObject reads nothing and returns null, so an instance is
 * not filled from JSON that way; readFromFile instead hands cached JSON text to
 * SuperfanBrandDetailJsonParser, which returns the built bean. save2File and readFromFile build
 * the same per-brand file name, so text cached for one brand id is read back only with that same
 * id.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SuperfanBrandDetailBean extends JsonDataObject {

	/**
	 * Returns the category bean, which has no initializer and stays null until setCat is called.
	 */
	public SuperfanCategoryBean getCat() {
		return cat;
	}

	public void setCat(SuperfanCategoryBean cat) {
		this.cat = cat;
	}

	/**
	 * The static cache methods take the brand id as an argument and never read this field.
	 */
	private long brandId;
	private String brandName;
	private long startTime;
	private long endTime;
	private long systemTime;
	private long sEffectiveTime;
	private long eEffectiveTime;

	private String startTip;
	private String endTip;

	private String detailTip;
	private String detailLink;
	/**
	 * Starts as an empty list, so getCouponList returns a non-null list until setCouponList
	 * replaces it, possibly with null.
	 */
	private List<SuperfanCouponBean> couponList = new ArrayList<SuperfanCouponBean>();
	private String productPricePrefixTip;
	private String productPriceSuffixTip;
	private String discountPrefixTip;
	private String discountSuffixTip;
	private String discountStylePrefixTip;
	private String discountStyleSuffixTip;

	private String brief;// 品牌简要描述

	private String velronoTip;

	private String velronoPrefixTip;
	private String velronoSuffixTip;
	private long tNodeTimeStartTime;
	private long tNodeTimeEndTime;

	public long gettNodeTimeStartTime() {
		return tNodeTimeStartTime;
	}

	public void settNodeTimeStartTime(long tNodeTimeStartTime) {
		this.tNodeTimeStartTime = tNodeTimeStartTime;
	}

	public long gettNodeTimeEndTime() {
		return tNodeTimeEndTime;
	}

	public void settNodeTimeEndTime(long tNodeTimeEndTime) {
		this.tNodeTimeEndTime = tNodeTimeEndTime;
	}

	public long getBrandId() {
		return brandId;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public long getSEffectiveTime() {
		return sEffectiveTime;
	}

	public void setSEffectiveTime(long sEffectiveTime) {
		this.sEffectiveTime = sEffectiveTime;
	}

	public long getEEffectiveTime() {
		return eEffectiveTime;
	}

	public void setEEffectiveTime(long eEffectiveTime) {
		this.eEffectiveTime = eEffectiveTime;
	}

	public String getStartTip() {
		return startTip;
	}

	public void setStartTip(String startTip) {
		this.startTip = startTip;
	}

	public String getEndTip() {
		return endTip;
	}

	public void setEndTip(String endTip) {
		this.endTip = endTip;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDetailLink() {
		return detailLink;
	}

	public void setDetailLink(String detailLink) {
		this.detailLink = detailLink;
	}

	public String getDetailTip() {
		return detailTip;
	}

	public void setDetailTip(String detailTip) {
		this.detailTip = detailTip;
	}

	public List<SuperfanCouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<SuperfanCouponBean> couponList) {
		this.couponList = couponList;
	}

	/**
	 * The price tip accessors use shorter names than their backing fields productPricePrefixTip
	 * and productPriceSuffixTip.
	 */
	public String getPricePrefixTip() {
		return productPricePrefixTip;
	}

	public void setPricePrefixTip(String pricePrefixTip) {
		this.productPricePrefixTip = pricePrefixTip;
	}

	public String getPriceSuffixTip() {
		return productPriceSuffixTip;
	}

	public void setPriceSuffixTip(String priceSuffixTip) {
		this.productPriceSuffixTip = priceSuffixTip;
	}

	/**
	 * Discount style tips are separate fields from discountPrefixTip and discountSuffixTip, and
	 * each pair has its own accessors.
	 */
	public String getDiscountStylePrefixTip() {
		return discountStylePrefixTip;
	}

	public void setDiscountStylePrefixTip(String prefixTip) {
		this.discountStylePrefixTip = prefixTip;
	}

	public String getDiscountStyleSuffixTip() {
		return discountStyleSuffixTip;
	}

	public void setDiscountStyleSuffixTip(String suffixTip) {
		this.discountStyleSuffixTip = suffixTip;
	}

	public String getVelronoPrefixTip() {
		return velronoPrefixTip;
	}

	public void setVelronoPrefixTip(String prefixTip) {
		this.velronoPrefixTip = prefixTip;
	}

	public String getVelronoSuffixTip() {
		return velronoSuffixTip;
	}

	public void setVelronoSuffixTip(String suffixTip) {
		this.velronoSuffixTip = suffixTip;
	}

	public String getVelronoTip() {
		return velronoTip;
	}

	public void setVelronoTip(String velronoTip) {
		this.velronoTip = velronoTip;
	}

	public String getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(String discountValue) {
		this.discountValue = discountValue;
	}

	public String getDiscountPrefixTip() {
		return discountPrefixTip;
	}

	public void setDiscountPrefixTip(String discountPrefixTip) {
		this.discountPrefixTip = discountPrefixTip;
	}

	public String getDiscountSuffixTip() {
		return discountSuffixTip;
	}

	public void setDiscountSuffixTip(String discountSuffixTip) {
		this.discountSuffixTip = discountSuffixTip;
	}

	private String discountValue;

	/**
	 * These three brand-prefixed fields are distinct from velronoTip, velronoPrefixTip and
	 * velronoSuffixTip; their setters take parameters without the brand prefix but write only
	 * these fields.
	 */
	private String brandVelronoValue;
	private String brandVelronoPrefix;
	private String brandVelronoSuffix;

	public String getBrandVelronoValue() {
		return brandVelronoValue;
	}

	public void setBrandVelronoValue(String velronoValue) {
		this.brandVelronoValue = velronoValue;
	}

	public String getBrandVelronoPrefix() {
		return brandVelronoPrefix;
	}

	public void setBrandVelronoPrefix(String velronoPrefix) {
		this.brandVelronoPrefix = velronoPrefix;
	}

	public String getBrandVelronoSuffix() {
		return brandVelronoSuffix;
	}

	public void setBrandVelronoSuffix(String velronoSuffix) {
		this.brandVelronoSuffix = velronoSuffix;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	private int discountType;

	// 品牌主图
	private SuperfanImageBean brandMainImage = new SuperfanImageBean();

	// 品牌logo
	private SuperfanImageBean brandLogoImage = new SuperfanImageBean();

	// 圈子特有的icon
	private SuperfanImageBean brandCircleImage;

	// 品牌特色的大图推荐
	private SuperfanImageBean brandFeatureBannerImage = new SuperfanImageBean();

	// 品牌特色的小图icon
	private SuperfanImageBean brandFeatureIconImage = new SuperfanImageBean();

	private String description;

	private SuperfanCategoryBean cat;

	private List<SuperfanShareBean> shareList;

	/**
	 * brandMainImage, brandLogoImage, brandFeatureBannerImage and brandFeatureIconImage start as
	 * empty SuperfanImageBean objects, so their getters return non-null until a setter passes
	 * null, while brandCircleImage starts null and getBrandCircleImage needs a null check.
	 */
	public SuperfanImageBean getBrandMainImage() {
		return brandMainImage;
	}

	public void setBrandMainImage(SuperfanImageBean image) {
		this.brandMainImage = image;
	}

	public SuperfanImageBean getBrandLogoImage() {
		return brandLogoImage;
	}

	public void setBrandLogoImage(SuperfanImageBean image) {
		this.brandLogoImage = image;
	}

	/**
	 * The feature image accessors drop the brand prefix of their fields brandFeatureBannerImage
	 * and brandFeatureIconImage.
	 */
	public SuperfanImageBean getFeatureBannerImage() {
		return brandFeatureBannerImage;
	}

	public void setFeatureBannerImage(SuperfanImageBean image) {
		this.brandFeatureBannerImage = image;
	}

	public SuperfanImageBean getFeatureIconImage() {
		return brandFeatureIconImage;
	}

	public void setFeatureIconImage(SuperfanImageBean image) {
		this.brandFeatureIconImage = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Ignores jsonObj and returns null; beans of this class come from the parser used in
	 * readFromFile or are filled through the setters.
	 */
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj)
			throws HttpException {
		return null;
	}

	/**
	 * Writes the raw text struct under a name built from the brand id, e.g. brandId 42 gives
	 * SuperfanBrandDetailBean42.txt; the write itself is left to the save2File overload that takes
	 * the file name directly.
	 */
	public static void save2File(Context context, String struct, long brandId) {
		save2File(context, struct, "SuperfanBrandDetailBean" + brandId + ".txt");
	}

	/**
	 * Reads the text cached under the name pattern save2File uses and parses it as one JSON object
	 * with SuperfanBrandDetailJsonParser. Returns null when the read yields null or an empty
	 * string, or when the text is not valid JSON, in which case the JSONException is printed and
	 * swallowed; otherwise returns whatever extractFromJSONObject returns.
	 */
	public static SuperfanBrandDetailBean readFromFile(Context context, long brandId) {
		SuperfanBrandDetailBean detailBean = null;
		String data = readFromFile(context, "SuperfanBrandDetailBean" + brandId + ".txt");
		if (!TextUtils.isEmpty(data)) {
			try {
				if (!TextUtils.isEmpty(data)) {
					SuperfanBrandDetailJsonParser jsonParser = SuperfanBrandDetailJsonParser.getInstance();
					// Constructing a JSONObject from the tokener throws JSONException for
					// malformed text or a top-level array, which the catch below handles.
					JSONObject jsonObj = new JSONObject(new JSONTokener(data));
					detailBean = jsonParser.extractFromJSONObject(jsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return detailBean;
	}

	/**
	 * floors, like shareList and cat, has no initializer and stays null until set, so callers must
	 * check for null before iterating.
	 */
	private List<SuperfanFloor> floors;

	public List<SuperfanFloor> getFloors() {
		return floors;
	}

	public void setFloors(List<SuperfanFloor> floors) {
		this.floors = floors;
	}

	public List<SuperfanShareBean> getShareList() {
		return shareList;
	}

	public void setShareList(List<SuperfanShareBean> shareList) {
		this.shareList = shareList;
	}

	public SuperfanImageBean getBrandCircleImage() {
		return brandCircleImage;
	}

	public void setBrandCircleImage(SuperfanImageBean brandCircleImage) {
		this.brandCircleImage = brandCircleImage;
	}

}
