/*
 * Holds one brand entry of the daily list, filled from a brand JSON object by extractFromJsonArray
 * and extractFromJson. Those methods read flat fields plus optional intro, mainImg, logoImg,
 * featureImg, timeInfo and action sub-objects. Image URLs and pixel sizes come in an HD and an LD
 * form and are kept as strings, never parsed to numbers here. The four style tip fields are not
 * read from the brand JSON; they are set afterwards through their setters, as SuperFanTodayNewBean
 * does. equals and hashCode both key on id and name only.
 */
package com.velrono.android.bean;

import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanBrandBean {

	/* 根据品牌Id来区分 */
	private long id;
	/* 品牌名称 */
	private String name;
	/* 返利范围，如：10%-20% */
	private String velronoRange;
	/* 直降，如：8折*/
	private String discount;
	/* 今日上货品数 */
	private int totalCount;
	/* 主图Url */
	private String mainImageUrlHD;
	/**
	 * Standard-definition counterpart of the HD main image URL, filled from the urlLD key, while
	 * the HD one comes from url.
	 */
	private String mainImageUrlLD;
	/**
	 * Target of a tap on the main image, read from mainImg.clickUrl. The logo and feature click
	 * URLs follow the same pattern.
	 */
	private String mainImageClickUrl;
	/* 主图宽(单位：像素) */
	private String mainImageWidthHD;
	/**
	 * Sizes are stored as the raw strings from w/h (HD) and widthLD/heightLD (LD). A value is ""
	 * when its key is absent inside mainImg and null when mainImg itself is absent, so callers
	 * must parse the value and handle both cases.
	 */
	private String mainImageWidthLD;
	/* 主图高(单位：像素) */
	private String mainImageHeightHD;
	private String mainImageHeightLD;
	/* LOGO图Url */
	private String logoImageUrlHD;
	private String logoImageUrlLD;
	private String logoImageClickUrl;
	/* LOGO宽(单位：像素) */
	private String logoImageWidthHD;
	private String logoImageWidthLD;
	/* LOGO高(单位：像素) */
	private String logoImageHeightHD;
	private String logoImageHeightLD;
	/* 特色图Url */
	private String featureImageUrlHD;
	private String featureImageUrlLD;
	private String featureImageClickUrl;
	/* 特色图宽(单位：像素) */
	private String featureImageWidthHD;
	private String featureImageWidthLD;
	/* 特色图高(单位：像素) */
	private String featureImageHeightHD;
	private String featureImageHeightLD;
	/* 品牌简介 */
	private String introBrief;
	/* 品牌简介Url */
	private String introDetailLink;
	/* 列表页面，品牌简介 */
	private String brandBrief;
	/* 列表页面，品牌简介，Url */
	private String brandIntroLink;
	/* 已卖件数 */
	private String saleNum;
	/* 活动开始结束时间信息 */
	private TimeInfoBean timeInfo;
	/* 活动对应的Action */
	private SuperfanActionBean actionBean = new SuperfanActionBean();
	
	/* 返利文字描述，前段	*/
	private String velronoStylePrefixTip;
	/* 返利文字描述，后段 */
	private String velronoStyleSuffixTip;
	/* 优惠文字描述，前段 */
	private String discountStylePrefixTip; 
	/* 优惠文字描述，后段 */
	private String discountStyleSuffixTip; 
	
	/**
	 * Read with optInt, so a brand JSON without discountType leaves 0.
	 */
	private int discountType;	// 折扣类型
	/**
	 * extractFromJson does not read catId, so it stays 0 unless setCatId is called.
	 */
	private int catId;	// 分类Id
	
	private final String TAG = "SuperfanBrandBean";
	
	/**
	 * Not null after construction, because actionBean starts as an empty SuperfanActionBean and
	 * extractFromJson fills it in place rather than replacing it. setAction can replace it with
	 * any value, null included.
	 */
	public SuperfanActionBean getAction() {
		return actionBean;
	}
	
	public void setAction(SuperfanActionBean sfActionBean) {
		this.actionBean = sfActionBean;
	}
	
	/**满减，直减的切换*/
	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}
	
	/**分类Id*/
	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}
	
	/**返利前面文字描述*/
	public String getVelronoStylePrefixTip() {
		return velronoStylePrefixTip;
	}
	
	/**
	 * Set per brand by SuperFanTodayNewBean. Until then the getter returns null, since the JSON
	 * parse does not set it.
	 */
	public void setVelronoStylePrefixTip(String prefixTip) {
		this.velronoStylePrefixTip = prefixTip;
	}
	
	/**返利后面的文字描述*/
	public String getVelronoStyleSuffixTip() {
		return velronoStyleSuffixTip;
	}
	
	public void setVelronoStyleSuffixTip(String suffixTip) {
		this.velronoStyleSuffixTip = suffixTip;
	}
	
	/**优惠前面的文字描述*/
	public String getDiscountStylePrefixTip() {
		// Null becomes "" so text can be joined without a null check. The velrono tip getters do not
		// do this.
		return discountStylePrefixTip == null ? "" : discountStylePrefixTip;
	}
	
	public void setDiscountStylePrefixTip(String prefixTip) {
		this.discountStylePrefixTip = prefixTip;
	}
	
	/**优惠后面的文字描述*/
	public String getDiscountStyleSuffixTip() {
		return discountStyleSuffixTip == null ? "" : discountStyleSuffixTip;
	}
	
	public void setDiscountStyleSuffixTip(String suffixTip) {
		this.discountStyleSuffixTip = suffixTip;
	}

	public long getId() {
		return id;
	}

	/**
	 * Takes a boxed Long that is unboxed into the long field, so passing null throws
	 * NullPointerException. optLong's long result is autoboxed at the call site.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVelronoRange() {
		return velronoRange;
	}

	public void setVelronoRange(String velronoRange) {
		this.velronoRange = velronoRange;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getMainImageUrlHD() {
		return mainImageUrlHD;
	}

	public void setMainImageUrlHD(final String mainImageUrlHD) {
		this.mainImageUrlHD = mainImageUrlHD;
	}
	
	public String getMainImageUrlLD() {
		return mainImageUrlLD;
	}

	public void setMainImageUrlLD(final String mainImageUrlLD) {
		this.mainImageUrlLD = mainImageUrlLD;
	}
	
	public String getMainImageClickUrl() {
		return mainImageClickUrl;
	}

	public void setMainImageClickUrl(String mainImageClickUrl) {
		this.mainImageClickUrl = mainImageClickUrl;
	}

	public String getMainImageWidthHD() {
		return mainImageWidthHD;
	}

	public void setMainImageWidthHD(final String mainImageWidthHD) {
		this.mainImageWidthHD = mainImageWidthHD;
	}
	
	public String getMainImageWidthLD() {
		return mainImageWidthLD;
	}

	public void setMainImageWidthLD(final String mainImageWidthLD) {
		this.mainImageWidthLD = mainImageWidthLD;
	}

	public String getMainImageHeightHD() {
		return mainImageHeightHD;
	}

	public void setMainImageHeightHD(final String mainImageHeightHD) {
		this.mainImageHeightHD = mainImageHeightHD;
	}
	
	public String getMainImageHeightLD() {
		return mainImageHeightLD;
	}

	public void setMainImageHeightLD(final String mainImageHeightLD) {
		this.mainImageHeightLD = mainImageHeightLD;
	}

	public String getLogoImageUrlHD() {
		return logoImageUrlHD;
	}

	public void setLogoImageUrlHD(final String logoImageUrlHD) {
		this.logoImageUrlHD = logoImageUrlHD;
	}
	
	public String getLogoImageUrlLD() {
		return logoImageUrlLD;
	}

	public void setLogoImageUrlLD(final String logoImageUrlLD) {
		this.logoImageUrlLD = logoImageUrlLD;
	}
	
	public String getLogoImageClickUrl() {
		return logoImageClickUrl;
	}

	public void setLogoImageClickUrl(String logoImageClickUrl) {
		this.logoImageClickUrl = logoImageClickUrl;
	}

	public String getLogoImageWidthHD() {
		return logoImageWidthHD;
	}

	public void setLogoImageWidthHD(final String logoImageWidthHD) {
		this.logoImageWidthHD = logoImageWidthHD;
	}
	
	public String getLogoImageWidthLD() {
		return logoImageWidthLD;
	}

	public void setLogoImageWidthLD(final String logoImageWidthLD) {
		this.logoImageWidthLD = logoImageWidthLD;
	}

	public String getLogoImageHeightHD() {
		return logoImageHeightHD;
	}

	public void setLogoImageHeightHD(final String logoImageHeightHD) {
		this.logoImageHeightHD = logoImageHeightHD;
	}
	
	public String getLogoImageHeightLD() {
		return logoImageHeightLD;
	}

	public void setLogoImageHeightLD(final String logoImageHeightLD) {
		this.logoImageHeightLD = logoImageHeightLD;
	}

	public String getFeatureImageUrlHD() {
		return featureImageUrlHD;
	}

	public void setFeatureImageUrlHD(final String featureImageUrlHD) {
		this.featureImageUrlHD = featureImageUrlHD;
	}
	
	public String getFeatureImageUrlLD() {
		return featureImageUrlLD;
	}

	public void setFeatureImageUrlLD(final String featureImageUrlLD) {
		this.featureImageUrlLD = featureImageUrlLD;
	}

	public String getFeatureClickUrl() {
		return featureImageClickUrl;
	}

	public void setFeatureImageClickUrl(final String featureImageUrl) {
		this.featureImageClickUrl = featureImageUrl;
	}
	
	public String getFeatureImageWidthHD() {
		return featureImageWidthHD;
	}

	public void setFeatureImageWidthHD(final String featureImageWidthHD) {
		this.featureImageWidthHD = featureImageWidthHD;
	}
	
	public String getFeatureImageWidthLD() {
		return featureImageWidthLD;
	}

	public void setFeatureImageWidthLD(final String featureImageWidthLD) {
		this.featureImageWidthLD = featureImageWidthLD;
	}

	public String getFeatureImageHeightHD() {
		return featureImageHeightHD;
	}

	public void setFeatureImageHeightHD(final String featureImageHeightHD) {
		this.featureImageHeightHD = featureImageHeightHD;
	}
	
	public String getFeatureImageHeightLD() {
		return featureImageHeightLD;
	}

	public void setFeatureImageHeightLD(final String featureImageHeightLD) {
		this.featureImageHeightLD = featureImageHeightLD;
	}

	/**
	 * jsonArr must not be null, because its length is read straight away; SuperFanTodayNewBean
	 * checks for null before calling. One element that is not a JSON object aborts the whole parse
	 * with a data-format HttpException.
	 */
	public static ArrayList<SuperfanBrandBean> extractFromJsonArray(
			JSONArray jsonArr) throws HttpException {

		ArrayList<SuperfanBrandBean> items = new ArrayList<SuperfanBrandBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			try {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				items.add(SuperfanBrandBean.extractFromJson(jsonObject));
			} catch (JSONException e) {
				throw new HttpException(FLException.MSG_DATA_FORMAT_ERROR);
			}
		}
		return items;
	}

	/**
	 * Each opt read falls back when its key is missing: optString gives "", and optLong and optInt
	 * give 0. Fields tied to an absent sub-object stay null instead.
	 */
	private static SuperfanBrandBean extractFromJson(JSONObject jsonObject)
			throws HttpException {
		if (jsonObject == null) {
			return null;
		}

		SuperfanBrandBean brandBean = new SuperfanBrandBean();

		brandBean.setId(jsonObject.optLong("id"));
		brandBean.setName(jsonObject.optString("name"));
		// The top-level introBrief and introDetailLink feed getBrandIntro and getBrandIntroLink.
		// The intro.brief and intro.detailLink values below feed the separate getBrandListIntro
		// and getBrandListIntroLink pair.
		brandBean.setBrandIntro(jsonObject.optString("introBrief")); 			// 品牌简介
		brandBean.setBrandIntroLink(jsonObject.optString("introDetailLink"));	// 品牌简介详情页Link
		brandBean.setSaleNum(jsonObject.optString("saleNum"));
		
		// timeInfo stays null unless the object is present, so callers of getTimeInfo must handle
		// null.
		JSONObject jsonObjectTimeInfo = jsonObject.optJSONObject("timeInfo");
		if (jsonObjectTimeInfo!=null) {											
			brandBean.setTimeInfo(new TimeInfoBean(jsonObjectTimeInfo));
		}

		JSONObject jsonObjectIntro = jsonObject.optJSONObject("intro");
		if (jsonObjectIntro != null) {
			brandBean.setBrandListIntro(jsonObjectIntro.optString("brief")); 		// 品牌列表页简介
			brandBean.setbrandListIntroLink(jsonObjectIntro.optString("detailLink"));	// 品牌列表页简介详情页Link
		}

		// Within each image object, url, w and h hold the HD values and urlLD, widthLD and
		// heightLD hold the LD ones. The same keys are read for logoImg and featureImg below.
		JSONObject jsonObjectMainImg = jsonObject.optJSONObject("mainImg");
		if (jsonObjectMainImg != null) {
			brandBean.setMainImageUrlHD(jsonObjectMainImg.optString("url"));		// 对应"高清"
			brandBean.setMainImageClickUrl(jsonObjectMainImg.optString("clickUrl"));
			brandBean.setMainImageWidthHD(jsonObjectMainImg.optString("w"));		// 对应"高清"
			brandBean.setMainImageHeightHD(jsonObjectMainImg.optString("h"));		// 对应"高清"
			brandBean.setMainImageUrlLD(jsonObjectMainImg.optString("urlLD"));		// 对应"标清"
			brandBean.setMainImageWidthLD(jsonObjectMainImg.optString("widthLD"));	// 对应"标清"
			brandBean.setMainImageHeightLD(jsonObjectMainImg.optString("heightLD"));// 对应"标清"
		}

		JSONObject jsonObjectLogo = jsonObject.optJSONObject("logoImg");
		if (jsonObjectLogo != null) {
			brandBean.setLogoImageUrlHD(jsonObjectLogo.optString("url"));			// 对应"高清"
			brandBean.setLogoImageClickUrl(jsonObjectLogo.optString("clickUrl"));
			brandBean.setLogoImageWidthHD(jsonObjectLogo.optString("w"));			// 对应"高清"
			brandBean.setLogoImageHeightHD(jsonObjectLogo.optString("h"));			// 对应"高清"
			brandBean.setLogoImageUrlLD(jsonObjectLogo.optString("urlLD"));			// 对应"标清"
			brandBean.setLogoImageWidthLD(jsonObjectLogo.optString("widthLD"));		// 对应"标清"
			brandBean.setLogoImageHeightLD(jsonObjectLogo.optString("heightLD"));	// 对应"标清"
		}

		JSONObject jsonObjectFeature = jsonObject.optJSONObject("featureImg");
		if (jsonObjectFeature != null) {
			brandBean.setFeatureImageUrlHD(jsonObjectFeature.optString("url"));			// 对应"高清"
			brandBean.setFeatureImageClickUrl(jsonObjectFeature.optString("clickUrl"));
			brandBean.setFeatureImageWidthHD(jsonObjectFeature.optString("w"));			// 对应"高清"
			brandBean.setFeatureImageHeightHD(jsonObjectFeature.optString("h"));		// 对应"高清"
			brandBean.setFeatureImageUrlLD(jsonObjectFeature.optString("urlLD"));		// 对应"标清"
			brandBean.setFeatureImageWidthLD(jsonObjectFeature.optString("widthLD"));	// 对应"标清"
			brandBean.setFeatureImageHeightLD(jsonObjectFeature.optString("heightLD"));	// 对应"标清"
		}
		
		brandBean.setVelronoRange(jsonObject.optString("velronoRange"));
		brandBean.setDiscountType(jsonObject.optInt("discountType"));
		brandBean.setDiscount(jsonObject.optString("discount"));
		
		JSONObject jsonObjectAction = jsonObject.optJSONObject("action");
		if (jsonObjectAction != null) {
			// Writes into the existing action bean, so a brand without an action object keeps the
			// bean's defaults rather than getting null.
			brandBean.getAction().setLink(jsonObjectAction.optString("link"));
			brandBean.getAction().setType(jsonObjectAction.optInt("type"));
		}

		return brandBean;
	}

	@Override
	public int hashCode() {
		// The hash is the sum of the name's hash (0 for a null name), the prime 31 and the low 32
		// bits of id. For example, a null name with id 5 gives 0 + 31 + 5 = 36. Overflow wraps, as
		// int addition does.
		final int prime = 31;
		int result = name == null ? 0 : name.hashCode();
		result += prime;
		// The (int) cast keeps only the low 32 bits, so ids that differ by a multiple of 2^32 add
		// the same amount.
		return result + (int) id;
	}

	@Override
	public boolean equals(Object obj) {

		// The identity check comes first, so a bean with a null name still equals itself, even
		// though the name test below would reject it.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SuperfanBrandBean other = (SuperfanBrandBean) obj;
		// Only id and name are compared; images, counts, tips and action do not affect equality.
		// These are the two fields hashCode uses, so equal beans hash alike.
		if (this.id != other.id) {
			return false;
		}
		// A null name on this side makes the beans unequal. If the other name is null,
		// String.equals returns false.
		if (name == null || !name.equals(other.getName())) {
			return false;
		}
		return true;
	}
	
	// 品牌列表页面对外接口定义
	public String getBrandIntro() {
		return introBrief;
	}

	public void setBrandIntro(String brandIntro) {
		this.introBrief = brandIntro;
	}

	public String getBrandIntroLink() {
		return introDetailLink;
	}

	public void setBrandIntroLink(String brandIntroLink) {
		this.introDetailLink = brandIntroLink;
	}
	
	/**
	 * Filled from intro.brief, while getBrandIntro comes from the top-level introBrief. Returns
	 * null when no intro object was sent.
	 */
	public String getBrandListIntro() {
		return brandBrief;
	}

	public void setBrandListIntro(String brandListIntro) {
		this.brandBrief = brandListIntro;
	}

	public String getBrandListIntroLink() {
		return brandIntroLink;
	}

	public void setbrandListIntroLink(String brandListIntroLink) {
		this.brandIntroLink = brandListIntroLink;
	}
	
	/**
	 * 返回 已卖商品数
	 * @return saleNum
	 */
	public String getSaleNum() {
		return saleNum;
	}

	/**
	 * 设置 已卖商品数
	 * @param saleNum
	 */
	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public TimeInfoBean getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(TimeInfoBean timeInfo) {
		this.timeInfo = timeInfo;
	}
	
}
