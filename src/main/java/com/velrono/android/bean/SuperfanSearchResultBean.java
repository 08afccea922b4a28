/*
 * Parses a search response into brand filter options, sort options, products, a total count,
 * display tip texts and share entries. initFromJsonObject reads each section on its own: an absent
 * array leaves its list null rather than empty. Brand and sort entries both go through
 * ConditionBean.extraFromData and are told apart by the type it tags them with. A nested
 * "productStyle" object supplies both the ProductStyle tips and the share list. save2File and
 * readFromFile cache and rebuild the raw JSON under one fixed file name.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanSearchResultBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 8090189545268733450L;

    private List<SuperfanProductBean> productDatas;	// 商品列表
    private List<ConditionBean> brandDatas;			// 品牌列表
    private List<ConditionBean> sortDatas;			// 排序列表
    private int totalCount;
    private List<SuperfanShareBean> shareList;
    private ProductStyle productStyle;				// 商品列表样式

    public SuperfanSearchResultBean() {
        super();
    }

    public SuperfanSearchResultBean(
            String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanSearchResultBean(
            JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    public List<SuperfanProductBean> getProductDatas() {
        return productDatas;
    }

    public void setProductDatas(List<SuperfanProductBean> productDatas) {
        this.productDatas = productDatas;
    }

    public List<ConditionBean> getBrandDatas() {
        return brandDatas;
    }

    public void setBrandDatas(List<ConditionBean> brandDatas) {
        this.brandDatas = brandDatas;
    }

    public List<ConditionBean> getSortDatas() {
        return sortDatas;
    }

    public void setSortDatas(List<ConditionBean> sortDatas) {
        this.sortDatas = sortDatas;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SuperfanShareBean> getShareList() {
        return shareList;
    }

    public void setShareList(List<SuperfanShareBean> shareList) {
        this.shareList = shareList;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // optJSONArray gives null when the key is missing or not an array, and then brandDatas is
        // left unchanged.
        JSONArray brandsArray = jsonObj.optJSONArray("brands");
        if (brandsArray != null) {
            brandDatas = new ArrayList<ConditionBean>();
            for (int i = 0; i < brandsArray.length(); i++) {
                try {
                    // A non-object element throws JSONException and that entry is skipped.
                    JSONObject tempJson = brandsArray.getJSONObject(i);
                    if (tempJson != null) {
                        ConditionBean brand = ConditionBean.extraFromData(tempJson);
                        // Entries with an empty or missing name are dropped. optString yields ""
                        // for a missing key, so those entries fail this check.
                        if(!TextUtils.isEmpty(brand.name)) {
                            brand.type = ConditionBean.TYPE_BRAND;
                            brandDatas.add(brand);
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
        // Handled like brands, except that the kept entries are tagged TYPE_SORT.
        JSONArray sortsArray = jsonObj.optJSONArray("sorts");
        if (sortsArray != null) {
            sortDatas = new ArrayList<ConditionBean>();
            for (int i = 0; i < sortsArray.length(); i++) {
                try {
                    JSONObject tempJson = sortsArray.getJSONObject(i);
                    if (tempJson != null) {
                        ConditionBean sort = ConditionBean.extraFromData(tempJson);
                        if(!TextUtils.isEmpty(sort.name)) {
                            sort.type = ConditionBean.TYPE_SORT;
                            sortDatas.add(sort);
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }

        JSONArray productsArray = jsonObj.optJSONArray("products");
        if (productsArray != null)
   			productDatas = SuperfanBrandDetailJsonParser.extractFromJsonArray(productsArray);
        // Defaults to 0 when "totalCount" is missing.
        totalCount = jsonObj.optInt("totalCount");

        // The same object feeds both extractProductStyle and the share list below. If it is
        // absent, productStyle becomes null and no share list is built.
        JSONObject productStyleJson = jsonObj.optJSONObject("productStyle");
        productStyle = extractProductStyle(productStyleJson);

        // "shareStyle" is read from inside "productStyle", not from the top level of the response.
        JSONArray shareArray = productStyleJson != null ? productStyleJson.optJSONArray("shareStyle") : null;
        if (shareArray != null) {
        	shareList = new ArrayList<SuperfanShareBean>();
            for (int i = 0; i < shareArray.length(); i++) {
            	// optJSONObject yields null for a non-object element. That null is passed to the
            	// constructor rather than skipped.
            	JSONObject obj = shareArray.optJSONObject(i);
            	SuperfanShareBean shareBean = new SuperfanShareBean(obj);
            	shareList.add(shareBean);
            }
        }

        return this;
    }

    /**
     * Each of the three nested tip groups is optional, and a missing group leaves its two setters
     * uncalled. velronoTip is always set, to "" when the key is absent.
     */
    private ProductStyle extractProductStyle(JSONObject productStyle) {
        if (productStyle == null) {
            return null;
        }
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

        productStyleBean.setVelronoTip(productStyle.optString("velronoTip"));
        return productStyleBean;
    }

    public static void save2File(Context context, String struct) {
        save2File(context, struct, "SuperfanSearchResultBean.txt");
    }

    public static SuperfanSearchResultBean readFromFile(Context context) {
        SuperfanSearchResultBean bean = null;
        String data = readFromFile(context, "SuperfanSearchResultBean.txt");
        if (!TextUtils.isEmpty(data)) {
            try {
                bean = new SuperfanSearchResultBean(data);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * One selectable filter option. bid and cid start at -1, isSelected starts false, and type is
     * meant to hold TYPE_BRAND or TYPE_SORT.
     */
    public static class ConditionBean implements Serializable {

        private static final long serialVersionUID = -7263066815177831505L;

        public static final int TYPE_BRAND = 1;
        public static final int TYPE_SORT = 2;

        public String name;	// 名字
        public String keyword;	// 关键字
        public int bid = -1;	// 品牌ID
        public int cid = -1;	// 分类ID
        public String sort;	// 排序字段
        public boolean isSelected;
        public int type;

        /**
         * bid is taken from "id", and optInt turns a missing id into 0, replacing the -1 default.
         * cid, keyword, isSelected and type are not set here.
         */
        public static ConditionBean extraFromData(JSONObject obj) {
            ConditionBean bean = new ConditionBean();
            bean.name = obj.optString("name");
            bean.bid = obj.optInt("id");
            bean.sort = obj.optString("sort");
            return bean;
        }
    }

}
