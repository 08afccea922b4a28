/*
 * Parses a brand-detail JSON object into a SuperfanBrandDetailBean, and a JSON array of products
 * into a list of SuperfanProductBean. The detail path goes through the shared instance from
 * getInstance. extractFromJSONObject first fills the top-level brand fields through
 * extractCommonFields and its helpers, then builds the floors list in extractProducts. The static
 * product path runs extractProductArray and then extractProductAttributes on each element, and
 * that method hands nested objects to small helpers. Every lookup uses org.json opt* calls, so an
 * absent key gives "", 0 or null instead of an exception, and the matching bean field keeps its
 * default. Sub-beans whose constructors throw HttpException are skipped rather than failing the
 * whole parse.
 */
package com.velrono.android.util.superfan;

import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCouponBean;
import com.velrono.android.bean.SuperfanFloor;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanBrandDetailJsonParser {
	
	/**
	 * Created lazily by getInstance and returned on every later call; it is the class's only
	 * field, so the parser carries no per-call state.
	 */
	private static SuperfanBrandDetailJsonParser uniqueParser = null;
	
	/**
	 * Private, so the only instance is the one handed out by getInstance.
	 */
	private SuperfanBrandDetailJsonParser(){
		
	}
	
	/**
	 * Returns null for a null array and otherwise a list with one bean per index, so an empty
	 * array gives an empty list and callers must tell the two apart. Non-object entries still add
	 * a bean with default fields: [{"id":"7"}, 3] gives two beans, and the second is unset.
	 */
	public static List<SuperfanProductBean> extractFromJsonArray(JSONArray productJsonArray) {
		
		List<SuperfanProductBean> productList = null;
        if (productJsonArray == null) {
            return productList;
        }
        
        productList = new ArrayList<SuperfanProductBean>();
        
        extractProductArray(productJsonArray, productList);
        
        return productList;
    }
	
	/**
	 * Builds the parser on the first call and returns that same object afterwards.
	 */
	public static SuperfanBrandDetailJsonParser getInstance() {
		if (uniqueParser == null) {
			uniqueParser = new SuperfanBrandDetailJsonParser();
		}
		return uniqueParser;
	}

	/**
	 * Always returns a new bean, never null; sections missing from the JSON leave the matching
	 * fields at whatever the bean's constructor set.
	 */
	public SuperfanBrandDetailBean extractFromJSONObject(JSONObject detailJsonObject) {
		
		SuperfanBrandDetailBean detailBean = new SuperfanBrandDetailBean();
				
		extractCommonFields(detailBean, detailJsonObject);
		
		extractProducts(detailBean, detailJsonObject);
		
		return detailBean;
	}

	/**
	 * Builds one SuperfanFloor per entry of the floors array. A floor whose constructor throws
	 * HttpException is logged and left out, so the list can be shorter than the array. With no
	 * floors key, setFloors is never called; an empty floors array instead gives an empty list.
	 */
	private void extractProducts(SuperfanBrandDetailBean detailBean, JSONObject detailJsonObject) {
		
		JSONArray floorsJsonArray = detailJsonObject.optJSONArray("floors");
		if (floorsJsonArray == null || detailBean == null) {
			return;
		}
		
		List<SuperfanFloor> floorList = new ArrayList<SuperfanFloor>();
		for (int i=0; i<floorsJsonArray.length(); i++) {
			
			try {
				// optJSONObject yields null for a non-object entry, and that null is passed to the
				// SuperfanFloor constructor as is.
				floorList.add(new SuperfanFloor(floorsJsonArray.optJSONObject(i)));
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		detailBean.setFloors(floorList);
	}
	
	private static void extractProductArray(JSONArray productJsonArray,
			List<SuperfanProductBean> productList) {
		
		// The variable is reused, but a fresh bean is made on each pass, so every list entry is a
		// distinct object.
		SuperfanProductBean product = null;
		if (productJsonArray != null) {
			for (int i=0; i<productJsonArray.length(); i++) {
				
				product = new SuperfanProductBean();
				JSONObject jsonProduct = productJsonArray.optJSONObject(i);
			
				extractProductAttributes(jsonProduct, product);
				
				productList.add(product);
			}
		}
	}

	/**
	 * A null jsonProduct leaves the bean as freshly constructed. String fields use optString, so
	 * absent keys become empty strings, and shopId becomes 0 when it is absent or not numeric.
	 */
	private static void extractProductAttributes(JSONObject jsonProduct,
			SuperfanProductBean product) {
		
		if(jsonProduct != null){
			product.setProductId(jsonProduct.optString("id"));
			product.setProductName(jsonProduct.optString("name"));
		
			product.setOriginalPrice(jsonProduct.optString("originalPrice"));
			product.setProductPrice(jsonProduct.optString("price"));
	
			product.setProductVelrono(jsonProduct.optString("velrono"));
			product.setProductStatus(jsonProduct.optString("status"));
			product.setProductDiscount(jsonProduct.optString("discount"));
			
			product.setProductPopTip(jsonProduct.optString("popTip"));
			product.setProductPrePopTip(jsonProduct.optString("prePopTip"));
			product.setShopId(jsonProduct.optInt("shopId"));
			
			product.setSaleNum(jsonProduct.optString("saleNum"));
			product.setFavorableRate(jsonProduct.optString("favorableRate"));
			try {
				// The shop object is passed even when it is absent, so SuperfanShopInfo receives
				// null then. An HttpException leaves the shop unset, and the remaining fields are
				// still parsed.
				product.setShop(new SuperfanShopInfo(jsonProduct.optJSONObject("shop")));
			} catch (HttpException e1) {
				e1.printStackTrace();
			}
			
			// Brand id and name stay at the bean defaults when the brand object is missing.
			JSONObject brandInfo = jsonProduct.optJSONObject("brand");
			if(brandInfo != null){
				product.setBrandId(brandInfo.optInt("id"));
				product.setBrandName(brandInfo.optString("name"));
			}
			
			JSONObject productTimeInfo = jsonProduct.optJSONObject("timeInfo");
			extractProductTimeInfo(productTimeInfo,product);
					
			JSONArray productMainImageArray = jsonProduct.optJSONArray("mainImgs");
			extractProductMainImage(productMainImageArray,product);
			
			JSONObject productAction = jsonProduct.optJSONObject("action");
			extractProductAction(productAction, product);
			
			JSONObject productPreAction = jsonProduct.optJSONObject("preAction");
			extractProductPreAction(productPreAction, product);
			
			// The queueCode flags are read as ints; if the object is absent, both keep the bean
			// defaults rather than being set to 0.
			JSONObject productQcode = jsonProduct.optJSONObject("queueCode");
			if(productQcode != null){
				product.setQcodeIsable(productQcode.optInt("isAbleQueue"));
				product.setQcodeIsempty(productQcode.optInt("isEmpty"));
			}

		}
	}

	/**
	 * Wraps preAction in a SuperfanActionBean; on HttpException the trace is printed and preAction
	 * stays unset.
	 */
	private static void extractProductPreAction(
			JSONObject productPreAction, SuperfanProductBean product) {
		
		if (productPreAction != null) {
			SuperfanActionBean preAction;
			try {
				preAction = new SuperfanActionBean(productPreAction);
				product.setPreAction(preAction);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Same handling as the preAction helper, but the result goes to setAction.
	 */
	private static void extractProductAction(JSONObject productAction,
			SuperfanProductBean product) {
		
		if (productAction != null) {
			SuperfanActionBean action;
			try {
				action = new SuperfanActionBean(productAction);
				product.setAction(action);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Keeps array positions: a non-object entry still adds an empty SuperfanImageBean, so
	 * imageList has exactly productMainImageArray.length() items. For example, [{"url":"a"}, null]
	 * gives two beans, and the second is blank. A missing mainImgs key leaves the image list
	 * unset.
	 */
	private static void extractProductMainImage(
			JSONArray productMainImageArray, SuperfanProductBean product) {
		
		if(productMainImageArray != null){
			List<SuperfanImageBean> imageList = new ArrayList<SuperfanImageBean>();
			for(int j=0;j<productMainImageArray.length();j++){
				JSONObject mainImage = productMainImageArray.optJSONObject(j);
				
				SuperfanImageBean imageBean = new SuperfanImageBean();
				
				if(mainImage != null){
				
					// HD fields come from url, w and h, and LD fields from urlLD, widthLD and
					// heightLD; sizes are kept as strings, not parsed.
					imageBean.setImageUrlHD(mainImage.optString("url"));
					imageBean.setImageUrlLD(mainImage.optString("urlLD"));
					imageBean.setImageWidthHD(mainImage.optString("w"));
					imageBean.setImageHeightHD(mainImage.optString("h"));
					imageBean.setImageClickUrl(mainImage.optString("clickUrl"));
					imageBean.setImageWidthLD(mainImage.optString("widthLD"));
					imageBean.setImageHeightLD(mainImage.optString("heightLD"));
				}
				
				imageList.add(imageBean);
				
			}
			
			product.setImageList(imageList);
		}
		
	}

	private static void extractProductTimeInfo(JSONObject productTimeInfo,
			SuperfanProductBean product) {
		
		// Times are read with optLong, so missing or non-numeric values become 0; tips become
		// empty strings when absent.
		if (productTimeInfo != null) {
			product.setProductStartTime(productTimeInfo.optLong("startTime"));
			product.setProductEndTime(productTimeInfo.optLong("endTime"));
			product.setProductSysTime(productTimeInfo.optLong("systemTime"));
			
			product.setProductSEffectiveTime(productTimeInfo.optLong("sEffectiveTime"));
			product.setProductEEffectiveTime(productTimeInfo.optLong("eEffectiveTime"));
			product.setProductStartTip(productTimeInfo.optString("startTip"));
			product.setProductEndTip(productTimeInfo.optString("EndTip"));
		}
		
	}

	/**
	 * Does nothing when detailJsonObject is null. Otherwise it reads the top-level keys one after
	 * another, each optional, and passes sub-objects to the helpers below. The productStyle object
	 * is read once and used both by extractProductStyle and for the share list.
	 */
	private void extractCommonFields(SuperfanBrandDetailBean detailBean,
			JSONObject detailJsonObject) {
		
		if(detailJsonObject != null){
			//brand id and name
			detailBean.setBrandId(detailJsonObject.optLong("id"));
			detailBean.setBrandName(detailJsonObject.optString("name"));
			detailBean.setDiscountType(detailJsonObject.optInt("discountType"));
			
			//mainImg
			JSONObject mainImage = detailJsonObject.optJSONObject("mainImg");
			extractMainImage(mainImage, detailBean);
			
			//logoImg
			JSONObject logoImage = detailJsonObject.optJSONObject("logoImg");
			extractLogoImage(logoImage,detailBean);
			
			//featureIconImg
			JSONObject featureIconImage = detailJsonObject.optJSONObject("featureIconImg");
			extractFeatureIconImage(featureIconImage, detailBean);
			
			//featureBannerImg
			JSONObject featureBannerImage = detailJsonObject.optJSONObject("featureBannerImg");
			extractFeatureBannerImage(featureBannerImage, detailBean);
			
			//timeInfo
			JSONObject timeInfo = detailJsonObject.optJSONObject("timeInfo");
			extractTimeInfo(timeInfo,detailBean);
			
			//intro
			JSONObject intro = detailJsonObject.optJSONObject("intro");
			extractIntro(intro, detailBean);
			
			//productStyle
			JSONObject productStyle = detailJsonObject.optJSONObject("productStyle");
			extractProductStyle(productStyle, detailBean);
						
			//shareStyle; without it the share list is empty
			JSONArray shareArray = productStyle != null ? productStyle.optJSONArray("shareStyle") : null;
            List<SuperfanShareBean> shareList = new ArrayList<SuperfanShareBean>();
            if (shareArray != null) {
                for (int i=0; i<shareArray.length(); i++) {
                    JSONObject obj = shareArray.optJSONObject(i);
                    try {
                        // Entries whose SuperfanShareBean constructor throws HttpException are
                        // dropped without any trace printed, so the list can hold fewer beans than
                        // shareArray.
                        SuperfanShareBean shareBean = new SuperfanShareBean(obj);
                        shareList.add(shareBean);
                    } catch (HttpException e) {
                    }

                }
            }
            // Called even when productStyle is absent, so the bean always receives a non-null
            // share list here, unlike the coupon list.
            detailBean.setShareList(shareList);

				//velronoInfo
				JSONObject velronoInfo = detailJsonObject.optJSONObject("velronoInfo");
				extractVelronoInfo(velronoInfo, detailBean);
				
				//discountInfo
				JSONObject discountInfo = detailJsonObject.optJSONObject("discountInfo");
				extractDiscountInfo(discountInfo, detailBean);
				
				//coupons
				JSONArray couponArray = detailJsonObject.optJSONArray("coupons");
				extractCoupons(couponArray, detailBean);

	            //cat
	            JSONObject catObj = detailJsonObject.optJSONObject("cat");

	            // A category whose constructor throws is dropped without a trace, and cat stays
	            // unset.
	            if (catObj != null) {
	                try {
	                    SuperfanCategoryBean catBean = new SuperfanCategoryBean(catObj);
	                    detailBean.setCat(catBean);
	                } catch (HttpException e) {
	                }
	            }

	            // The node start and end times are set only when tNodeTime exists; keys missing
	            // inside it become 0.
	            JSONObject tNodeTimeJson = detailJsonObject.optJSONObject("tNodeTime");
	            if (tNodeTimeJson != null) {
	                detailBean.settNodeTimeStartTime(tNodeTimeJson.optLong("startTime"));
	                detailBean.settNodeTimeEndTime(tNodeTimeJson.optLong("endTime"));

	                // circleImg is a top-level key, but it is read only when tNodeTime is present.
	                // Without it the circle image is never set.
	                JSONObject circleImageJson = detailJsonObject.optJSONObject("circleImg");
	                if (circleImageJson != null) {
	                    SuperfanImageBean imageBean = new SuperfanImageBean();
	                    imageBean.setImageUrlHD(circleImageJson.optString("url"));
	                    imageBean.setImageClickUrl(circleImageJson.optString("clickUrl"));
	                    imageBean.setImageWidthHD(circleImageJson.optString("w"));
	                    imageBean.setImageHeightHD(circleImageJson.optString("h"));
	                    imageBean.setImageUrlLD(circleImageJson.optString("urlLD"));
	                    imageBean.setImageWidthLD(circleImageJson.optString("widthLD"));
	                    imageBean.setImageHeightLD(circleImageJson.optString("heightLD"));
	                    detailBean.setBrandCircleImage(imageBean);
	                }
	            }
        }

	}

	/**
	 * Each coupon reads name, url and condition from the element at index i, which is fetched
	 * again for each field. The list is set only when a coupons array exists, so a missing key
	 * leaves the coupon list at the bean default.
	 */
	private void extractCoupons(JSONArray couponArray,
			SuperfanBrandDetailBean detailBean) {
		
		if (couponArray != null) {
            List<SuperfanCouponBean> couponList = new ArrayList<SuperfanCouponBean>();
            for (int i=0; i<couponArray.length(); i++) {
            	SuperfanCouponBean coupon = new SuperfanCouponBean();
            	coupon.setCouponName(couponArray.optJSONObject(i).optString("name"));
            	coupon.setCouponUrl(couponArray.optJSONObject(i).optString("url"));
            	coupon.setCouponCondition(couponArray.optJSONObject(i).optString("condition"));
            	couponList.add(coupon);
            }
            detailBean.setCouponList(couponList);
		}
	}

	/**
	 * Copies value, prefixTip and suffixTip as strings; absent keys become empty strings, and
	 * nothing is set when discountInfo itself is missing.
	 */
	private void extractDiscountInfo(JSONObject discountInfo,
			SuperfanBrandDetailBean detailBean) {
		
		if (discountInfo != null) {
			detailBean.setDiscountValue(discountInfo.optString("value"));
			detailBean.setDiscountPrefixTip(discountInfo.optString("prefixTip"));
			detailBean.setDiscountSuffixTip(discountInfo.optString("suffixTip"));
		}
	}

	/**
	 * Reads the same three keys as the discount helper but stores them in the brand velrono
	 * fields.
	 */
	private void extractVelronoInfo(JSONObject velronoInfo,
			SuperfanBrandDetailBean detailBean) {
		
		if (velronoInfo != null) {
			detailBean.setBrandVelronoValue(velronoInfo.optString("value"));
			detailBean.setBrandVelronoPrefix(velronoInfo.optString("prefixTip"));
			detailBean.setBrandVelronoSuffix(velronoInfo.optString("suffixTip"));
		}
	}

	/**
	 * Each style block is optional. A missing sub-object keeps its tips at the bean defaults,
	 * while velronoTip becomes "" whenever productStyle exists.
	 */
	private void extractProductStyle(JSONObject productStyle,
			SuperfanBrandDetailBean detailBean) {
		
		if (productStyle != null) {
			JSONObject priceStyle = productStyle.optJSONObject("priceStyle");
			if(priceStyle != null){
				detailBean.setPricePrefixTip(priceStyle.optString("prefixTip"));
				detailBean.setPriceSuffixTip(priceStyle.optString("suffixTip"));
			}
					
			JSONObject discountStyle = productStyle.optJSONObject("discountStyle");
			if(discountStyle != null){
				detailBean.setDiscountStylePrefixTip(discountStyle.optString("prefixTip"));
				detailBean.setDiscountStyleSuffixTip(discountStyle.optString("suffixTip"));
			}

			JSONObject velronoStyle = productStyle.optJSONObject("velronoStyle");
			if(velronoStyle != null){
				detailBean.setVelronoPrefixTip(velronoStyle.optString("prefixTip"));
				detailBean.setVelronoSuffixTip(velronoStyle.optString("suffixTip"));
			}
			
			detailBean.setVelronoTip(productStyle.optString("velronoTip"));
		}
	}

	/**
	 * desc maps to setDescription; the other keys map to setters of matching names.
	 */
	private void extractIntro(JSONObject intro,
			SuperfanBrandDetailBean detailBean) {
		
		if (intro != null) {
			detailBean.setBrief(intro.optString("brief"));
			detailBean.setDetailLink(intro.optString("detailLink"));
			detailBean.setDetailTip(intro.optString("detailTip"));
			detailBean.setDescription(intro.optString("desc"));
		}
	}

	/**
	 * Brand-level timestamps use optLong, so a missing startTime gives 0; startTip and endTip
	 * become empty strings when absent.
	 */
	private void extractTimeInfo(JSONObject timeInfo,
			SuperfanBrandDetailBean detailBean) {
		
		if (timeInfo != null) {
			detailBean.setStartTime(timeInfo.optLong("startTime"));
			detailBean.setEndTime(timeInfo.optLong("endTime"));
			detailBean.setSystemTime(timeInfo.optLong("systemTime"));
			
			detailBean.setSEffectiveTime(timeInfo.optLong("sEffectiveTime"));
			detailBean.setEEffectiveTime(timeInfo.optLong("eEffectiveTime"));
			detailBean.setStartTip(timeInfo.optString("startTip"));
			detailBean.setEndTip(timeInfo.optString("endTip"));
		}
		
	}

	/**
	 * This helper and the three after it copy the same seven keys into a new SuperfanImageBean and
	 * differ only in the setter called on detailBean; a null object leaves that image unset. The
	 * circle image in extractCommonFields repeats the same keys inline.
	 */
	private void extractFeatureBannerImage(JSONObject featureBannerImage,
			SuperfanBrandDetailBean detailBean) {
		
		if(featureBannerImage != null){
			
			SuperfanImageBean imageBean = new SuperfanImageBean();
			imageBean.setImageUrlHD(featureBannerImage.optString("url"));
			imageBean.setImageClickUrl(featureBannerImage.optString("clickUrl"));
			imageBean.setImageWidthHD(featureBannerImage.optString("w"));
			imageBean.setImageHeightHD(featureBannerImage.optString("h"));
			
			imageBean.setImageUrlLD(featureBannerImage.optString("urlLD"));
			imageBean.setImageWidthLD(featureBannerImage.optString("widthLD"));
			imageBean.setImageHeightLD(featureBannerImage.optString("heightLD"));
			
			detailBean.setFeatureBannerImage(imageBean);
		}
	}

	/**
	 * Fills the feature icon from the featureIconImg object.
	 */
	private void extractFeatureIconImage(JSONObject featureIconImage,
			SuperfanBrandDetailBean detailBean) {
		
		if(featureIconImage != null){
        	SuperfanImageBean imageBean = new SuperfanImageBean();
        	
        	imageBean.setImageUrlHD(featureIconImage.optString("url"));
        	imageBean.setImageClickUrl(featureIconImage.optString("clickUrl"));
        	imageBean.setImageWidthHD(featureIconImage.optString("w"));
        	imageBean.setImageHeightHD(featureIconImage.optString("h"));
        	
        	imageBean.setImageUrlLD(featureIconImage.optString("urlLD"));
        	imageBean.setImageWidthLD(featureIconImage.optString("widthLD"));
        	imageBean.setImageHeightLD(featureIconImage.optString("heightLD"));
        	
			detailBean.setFeatureIconImage(imageBean);
		}
	}

	/**
	 * Fills the brand logo from the logoImg object.
	 */
	private void extractLogoImage(JSONObject logoImage,
			SuperfanBrandDetailBean detailBean) {
		
		if(logoImage != null){
        	SuperfanImageBean imageBean = new SuperfanImageBean();
        	
        	imageBean.setImageUrlHD(logoImage.optString("url"));
        	imageBean.setImageClickUrl(logoImage.optString("clickUrl"));
        	imageBean.setImageWidthHD(logoImage.optString("w"));
        	imageBean.setImageHeightHD(logoImage.optString("h"));
        	
        	imageBean.setImageUrlLD(logoImage.optString("urlLD"));
        	imageBean.setImageWidthLD(logoImage.optString("widthLD"));
        	imageBean.setImageHeightLD(logoImage.optString("heightLD"));
			
			detailBean.setBrandLogoImage(imageBean);
		}
	}

	/**
	 * Fills the brand main image from mainImg, the first image section that extractCommonFields
	 * reads.
	 */
	private void extractMainImage(JSONObject mainImage, SuperfanBrandDetailBean detailBean) {
		
		if(mainImage != null){
        	SuperfanImageBean imageBean = new SuperfanImageBean();
        	
        	imageBean.setImageUrlHD(mainImage.optString("url"));
        	imageBean.setImageClickUrl(mainImage.optString("clickUrl"));
        	imageBean.setImageWidthHD(mainImage.optString("w"));
        	imageBean.setImageHeightHD(mainImage.optString("h"));
        	
        	imageBean.setImageUrlLD(mainImage.optString("urlLD"));
        	imageBean.setImageWidthLD(mainImage.optString("widthLD"));
        	imageBean.setImageHeightLD(mainImage.optString("heightLD"));
			
			detailBean.setBrandMainImage(imageBean);
		}

	}
}
