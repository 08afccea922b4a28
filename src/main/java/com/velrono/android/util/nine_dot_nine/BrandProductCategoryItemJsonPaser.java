package com.velrono.android.util.nine_dot_nine;

import com.velrono.android.bean.Banner;
import com.velrono.android.bean.DotNineGoShopBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.NineDotNineBrandProductBean;
import com.velrono.android.bean.NineDotNineCategoryDetailBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a NineDotNineCategoryDetailBean from category JSON. Every read uses opt*, so a missing
 * key gives 0, an empty string or null instead of an exception.
 */
public class BrandProductCategoryItemJsonPaser {

    /**
     * A unique instance for this class. A singleton pattern is applied.
     */
    private static BrandProductCategoryItemJsonPaser uniqueParser = null;

    /**
     * Gets a unique instance of this class.
     * 
     * @return A unique instance of this class.
     */
    public static BrandProductCategoryItemJsonPaser getInstance() {
        // The parser keeps no per-call state. Each method works only on its arguments.
        if (uniqueParser == null) {
            uniqueParser = new BrandProductCategoryItemJsonPaser();
        }
        return uniqueParser;
    }

    /**
     * Instantiates a new brand category item json paser.
     */
    private BrandProductCategoryItemJsonPaser() {}

    /**
     * A parse method. The whole NineDotNineCategoryDetailBean is parsed
     * 
     * @param data
     *            The JSONObject data for parsing
     * @return @see NineDotNineCategoryDetailBean
     */
    public NineDotNineCategoryDetailBean extractFromJSONObject(JSONObject data) {

        // data must be non-null. Only extractProducts checks it before use.
        NineDotNineCategoryDetailBean detailBean = new NineDotNineCategoryDetailBean();

        // Parse JSONArray: products
        extractProducts(detailBean, data);

        // Parse JSONObject: productStyle
        JSONObject productStyle = data.optJSONObject("productStyle");
        // Every extract step ignores a null section and leaves the matching bean field unset.
        extractProductStyle(detailBean, productStyle);

        // Parse totalCount
        detailBean.setTotalCount(data.optInt("totalCount"));

        // Parse JSONObject: goShopStyle
        JSONObject goShopStyle = data.optJSONObject("goShopStyle");
        extractGoShopStyle(detailBean, goShopStyle);

        // Parse JSONObject: banner
        JSONObject bannerEvent = data.optJSONObject("banner");
        extractBannerEvent(detailBean, bannerEvent);


        return detailBean;
    }

    /**
     * Parse {@link org.json.JSONObject} which indicates to the banner event
     * 
     * @param detailBean
     *            The detail bean
     * @param bannerEvent
     *            The {@link org.json.JSONObject}
     */
    private void extractBannerEvent(NineDotNineCategoryDetailBean detailBean, JSONObject bannerEvent) {
        // The Banner constructor can throw HttpException. The error is printed, the banner stays
        // unset, and parsing of the other sections goes on.
        if (bannerEvent != null) {
            try {
                Banner bannerBean = new Banner(bannerEvent);
                detailBean.setBannerEvent(bannerBean);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parse {@link org.json.JSONObject} whch indicates to the html style,like color, text and so on
     * 
     * @param detailBean
     *            The detail bean
     * @param goShopStyle
     *            The {@link org.json.JSONObject}
     */
    private void extractGoShopStyle(NineDotNineCategoryDetailBean detailBean, JSONObject goShopStyle) {
        if (goShopStyle != null) {

            DotNineGoShopBean goShopBean = new DotNineGoShopBean();

            // goShopTip is stored as the hint. A missing style object leaves its name, prefix and
            // suffix unset.
            goShopBean.setGoShopHint(goShopStyle.optString("goShopTip"));

            JSONObject style1 = goShopStyle.optJSONObject("style1");

            if (style1 != null) {
                goShopBean.setStyle1Name(style1.optString("name"));
                goShopBean.setStyle1Prefix(style1.optString("prefixTip"));
                goShopBean.setStyle1Suffix(style1.optString("suffixTip"));
            }

            JSONObject style2 = goShopStyle.optJSONObject("style2");

            if (style2 != null) {
                goShopBean.setStyle2Name(style2.optString("name"));
                goShopBean.setStyle2Prefix(style2.optString("prefixTip"));
                goShopBean.setStyle2Suffix(style2.optString("suffixTip"));
            }

            JSONObject style3 = goShopStyle.optJSONObject("style3");

            if (style3 != null) {
                goShopBean.setStyle3Name(style3.optString("name"));
                goShopBean.setStyle3Prefix(style3.optString("prefixTip"));
                goShopBean.setStyle3Suffix(style3.optString("suffixTip"));
            }

            detailBean.setGoShopBean(goShopBean);
        }
    }

    /**
     * Pares {@link org.json.JSONObject} which indicates the html style, like text content, color, etc
     * 
     * @param detailBean
     *            The detail bean
     * @param productStyle
     *            The {@link org.json.JSONObject}
     */
    private void extractProductStyle(NineDotNineCategoryDetailBean detailBean, JSONObject productStyle) {
        if (productStyle != null) {

            ProductStyle productStyleBean = new ProductStyle();

            JSONObject priceStyle = productStyle.optJSONObject("priceStyle");

            if (priceStyle != null) {
                productStyleBean.setPricePrefixTip(priceStyle.optString("prefixTip"));
                productStyleBean.setPriceSuffixTip(priceStyle.optString("suffixTip"));
            }

            JSONObject discountStyle = productStyle.optJSONObject("discountStyle");

            if (discountStyle != null) {
                productStyleBean.setDiscountPrefixTip(discountStyle.optString("prefixTip"));
                productStyleBean.setDiscountSuffixTip(discountStyle.optString("suffixTip"));
            }

            JSONObject velronoStyle = productStyle.optJSONObject("velronoStyle");

            if (velronoStyle != null) {
                productStyleBean.setVelronoPrefixTip(velronoStyle.optString("prefixTip"));
                productStyleBean.setVelronoSuffixTip(velronoStyle.optString("suffixTip"));
            }

            // velronoTip sits at the productStyle level, not inside velronoStyle.
            productStyleBean.setVelronoTip(productStyle.optString("velronoTip"));

            detailBean.setProductStyle(productStyleBean);
        }
    }

    /**
     * Parse {@link org.json.JSONArray} which indicates the product information including product name, shop name, and all the
     * story with this product
     * 
     * @param detailBean
     *            The detail bean
     * @param data
     *            The {@link org.json.JSONObject}
     * @see NineDotNineCategoryDetailBean
     * @see NineDotNineBrandProductBean
     */
    private void extractProducts(NineDotNineCategoryDetailBean detailBean, JSONObject data) {
        if (data != null) {

            JSONArray products = data.optJSONArray("products");
            // The list is always set once data is non-null. A missing products array gives an
            // empty list, not null.
            List<NineDotNineBrandProductBean> productList = new ArrayList<NineDotNineBrandProductBean>();

            for (int i = 0; products != null && i < products.length(); i++) {
                NineDotNineBrandProductBean productBean = new NineDotNineBrandProductBean();
                // A non-object element still adds an empty bean, so list positions stay aligned
                // with the JSON array.
                JSONObject product = products.optJSONObject(i);

                extractProductAttributes(product, productBean);

                // Add the NineDotNineBrandProductBean to
                // NineDotNineCaterDetailBean
                productList.add(productBean);
            }

            detailBean.setProductList(productList);
        }
    }

    /**
     * Parse product information
     * 
     * @param product
     *            The {@link org.json.JSONObject} which indicates the product information
     * @param productBean
     */
    private void extractProductAttributes(JSONObject product, NineDotNineBrandProductBean productBean) {
        if (product != null) {

            // The id is read as a long and is 0 when missing. Prices and discount are kept as the
            // strings sent.
            productBean.setProductId(product.optLong("id"));

            productBean.setProductName(product.optString("name"));

            productBean.setShopId(product.optString("shopId"));

            productBean.setStatus(product.optString("status"));

            productBean.setPrice(product.optString("price"));

            productBean.setOriginalPrice(product.optString("originalPrice"));

            productBean.setVelrono(product.optString("velrono"));

            productBean.setDiscount(product.optString("discount"));

            productBean.setShopName(product.optString("shopName"));

            productBean.setRealPrice(product.optString("realPrice"));

            // Parse JSONObject: timeInfo
            JSONObject timeInfo = product.optJSONObject("timeInfo");
            extractTimeInfo(timeInfo, productBean);

            // Parse JSONObject: action
            JSONObject action = product.optJSONObject("action");
            // Action and preAction are parsed separately. Each attaches its own choice list.
            extractAction(action, productBean);

            // Parse JSONObject: preAction
            JSONObject preAction = product.optJSONObject("preAction");
            extractPreAction(preAction, productBean);

            // Parse JSONArray: mainImgs
            JSONArray imageArray = product.optJSONArray("mainImgs");
            extractMainImages(imageArray, productBean);
        }
    }

    /**
     * Parse image information
     * 
     * @param imageArray
     *            The {@link org.json.JSONArray} which indicates the image information
     * @param productBean
     */
    private void extractMainImages(JSONArray imageArray, NineDotNineBrandProductBean productBean) {
        // An empty or missing mainImgs array leaves imageList unset (null). Products, by contrast,
        // always get a list.
        if (imageArray != null && imageArray.length() != 0) {
            List<SuperfanImageBean> imageList = new ArrayList<SuperfanImageBean>();

            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject mainImage = imageArray.optJSONObject(i);
                // A non-object entry still adds a blank image bean, which keeps indexes aligned
                // with the array.
                SuperfanImageBean imageBean = new SuperfanImageBean();

                if (mainImage != null) {
                    // url, w and h become the HD values. The LD values come from urlLD, widthLD
                    // and heightLD.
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

            productBean.setImageList(imageList);
        }
    }

    /**
     * Parse the {@link org.json.JSONObject} which indicates the things to do before action on this product
     * 
     * @param preAction
     *            The {@link org.json.JSONObject}
     * @param productBean
     */
    private void extractPreAction(JSONObject preAction, NineDotNineBrandProductBean productBean) {
        if (preAction != null) {

            SuperfanActionBean preActionBean = new SuperfanActionBean();
            // Only info and type are read for a preAction. Any link is not stored.
            preActionBean.setInfo(preAction.optString("info"));
            preActionBean.setType(preAction.optInt("type"));
            // This must come before extractPreActionChoice, which attaches the choices through
            // getPreAction().
            productBean.setPreAction(preActionBean);

            // Parse JSONArray: choices
            JSONArray productPreActionChoiceArray = preAction.optJSONArray("choices");
            extractPreActionChoice(productPreActionChoiceArray, productBean);

        }
    }

    /**
     * Parse the {@link org.json.JSONArray} which indicates all the choices before taking action on this product
     * 
     * @param productPreActionChoiceArray
     *            The {@link org.json.JSONArray}
     * @param productBean
     * @see NineDotNineBrandProductBean
     */
    private void extractPreActionChoice(JSONArray productPreActionChoiceArray,
            NineDotNineBrandProductBean productBean) {
        // An empty or missing choices array leaves the preAction choice list unset.
        if (productPreActionChoiceArray != null && productPreActionChoiceArray.length() != 0) {

            List<SuperfanChoice> choiceList = new ArrayList<SuperfanChoice>();

            for (int i = 0; i < productPreActionChoiceArray.length(); i++) {
                SuperfanChoice choice = new SuperfanChoice();
                JSONObject choiceObj = productPreActionChoiceArray.optJSONObject(i);

                if (choiceObj != null) {
                    choice.setLink(choiceObj.optString("link"));
                    choice.setName(choiceObj.optString("name"));
                }

                choiceList.add(choice);
            }

            // Add the choice list to the pre-action of productBean
            productBean.getPreAction().setChoiceList(choiceList);
        }
    }

    /**
     * Parse the {@link org.json.JSONObject} which indicates the re-direct url
     * 
     * @param action
     *            The {@link org.json.JSONObject}
     * @param productBean
     */
    private void extractAction(JSONObject action, NineDotNineBrandProductBean productBean) {
        if (action != null) {
            SuperfanActionBean actionBean = new SuperfanActionBean();

            actionBean.setLink(action.optString("link"));
            // type is 0 when it is missing or not numeric.
            actionBean.setType(action.optInt("type"));
            actionBean.setInfo(action.optString("info"));

            // This must come before extractProductActionChoice, which attaches the choices through
            // getAction().
            productBean.setAction(actionBean);

            // Parse JSONArray: choices
            JSONArray choiceArray = action.optJSONArray("choices");
            extractProductActionChoice(choiceArray, productBean);
        }
    }

    /**
     * Parse the {@link org.json.JSONArray} which indicates all the choices when taking action on this product
     * 
     * @param choiceArray
     *            The {@link org.json.JSONArray}
     * @param productBean
     */
    private void extractProductActionChoice(JSONArray choiceArray, NineDotNineBrandProductBean productBean) {
        // An empty or missing choices array leaves the action choice list unset.
        if (choiceArray != null && choiceArray.length() != 0) {

            List<SuperfanChoice> choiceList = new ArrayList<SuperfanChoice>();

            for (int i = 0; i < choiceArray.length(); i++) {
                SuperfanChoice choice = new SuperfanChoice();
                JSONObject choiceObj = choiceArray.optJSONObject(i);

                if (choiceObj != null) {
                    choice.setLink(choiceObj.optString("link"));
                    choice.setName(choiceObj.optString("name"));
                }

                choiceList.add(choice);
            }

            // Add the choice list to productBean
            productBean.getAction().setChoiceList(choiceList);

        }
    }

    /**
     * Parse the {@link org.json.JSONObject} which indicates the time information.
     * 
     * @param timeInfo
     *            The {@link org.json.JSONObject}
     * @param productBean
     */
    private void extractTimeInfo(JSONObject timeInfo, NineDotNineBrandProductBean productBean) {
        if (timeInfo != null) {
            TimeInfoBean timeInfoBean = new TimeInfoBean();

            // All five times are read as longs and default to 0 when missing.
            timeInfoBean.setStartTime(timeInfo.optLong("startTime"));
            timeInfoBean.setEndTime(timeInfo.optLong("endTime"));
            timeInfoBean.setSystemTime(timeInfo.optLong("systemTime"));
            timeInfoBean.setSEffectiveTime(timeInfo.optLong("sEffectiveTime"));
            timeInfoBean.setEEffectiveTime(timeInfo.optLong("eEffectiveTime"));
            timeInfoBean.setStartTip(timeInfo.optString("startTip"));
            // The key is read with a capital E, unlike startTip, and has to match the JSON
            // exactly.
            timeInfoBean.setEndTip(timeInfo.optString("EndTip"));

            // Add timeInfoBean to the productBean
            productBean.setTimeInfo(timeInfoBean);
        }
    }

    /** The tag to log in management of this class. */
    private static final String TAG = "BrandProductCategoryItemJsonPaser";

    /*
     * Wraps the banner event of the detail bean into an ItemTHSBean; returns null for null input.
     */
    public ItemTHSBean convertItemBean(NineDotNineCategoryDetailBean nineDotNineCategoryDetailBean) {
        // Only the banner event is copied into the new ItemTHSBean.
        ItemTHSBean itemBean = null;

        if (nineDotNineCategoryDetailBean == null) {
            itemBean = null;
        } else {
            itemBean = new ItemTHSBean();

            itemBean.setBannerEvent(nineDotNineCategoryDetailBean.getBannerEvent());
        }
        return itemBean;
    }
}
