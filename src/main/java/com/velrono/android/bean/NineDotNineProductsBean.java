/*
 * Parses the NineDotNine product page response: the main product list and the recommendation list,
 * both through NineDotNineProductItemBean.parseArray, a shared style block, a total count, a tip
 * for today's new items and a banner string. The style is parsed once for the whole page rather
 * than per product, and each of its three sub-styles holds a prefix and a suffix tip.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class NineDotNineProductsBean implements Serializable {
    private static final long serialVersionUID = 2742682122515204706L;
    /** 数据 */
    public List<NineDotNineProductItemBean> itemBeanList;
    public List<NineDotNineProductItemBean> recommendList;
    /**
     * Beans built by parseJson get this default replaced, by null when productStyle is absent.
     */
    public NineDotNineProductStyle itemStyle = new NineDotNineProductStyle();
    private int totalCnt;
    private String todayNewTip;
    
    public String banner;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getTodayNewTip() {
        return todayNewTip;
    }

    public void setTodayNewTip(String todayNewTip) {
        this.todayNewTip = todayNewTip;
    }

    /* 解析商品列表数据 */
    public static NineDotNineProductsBean parseJson(JSONObject jsonObj)
            throws HttpException {
        // Returns null for null input; otherwise a bean is always returned, with null lists where
        // products or recommends are missing.
        if (jsonObj == null) {
            return null;
        }

        NineDotNineProductsBean item = new NineDotNineProductsBean();
        item.itemBeanList = NineDotNineProductItemBean.parseArray(jsonObj
                .optJSONArray("products"));
        item.recommendList = NineDotNineProductItemBean.parseArray(jsonObj
                .optJSONArray("recommends"));

        /* json样式项 */
        item.itemStyle = NineDotNineProductStyle.parseJson(jsonObj
                .optJSONObject("productStyle"));
        
        // A missing totalCount gives 0, and a missing todayNewTip or banner gives an empty string.
        item.totalCnt = jsonObj.optInt("totalCount");
        item.todayNewTip = jsonObj.optString("todayNewTip");
        
        item.banner = jsonObj.optString("banner");
        
        return item;
    }

    /* json样式项 */
    public static class NineDotNineProductStyle implements Serializable {
        /**
         * Field defaults are an empty string and new SubItems, but parseJson overwrites each one,
         * so a sub-style whose key is absent ends up null, not empty.
         */
        public String velronoTip = "";
        public SubItem priceStyle = new SubItem();
        public SubItem discountStyle = new SubItem();
        public SubItem velronoStyle = new SubItem();

        public static NineDotNineProductStyle parseJson(JSONObject jsonObj)
                throws HttpException {
            if (jsonObj == null) {
                return null;
            }

            NineDotNineProductStyle item = new NineDotNineProductStyle();
            item.velronoTip = jsonObj.optString("velronoTip");
            item.priceStyle = SubItem.parseJson(jsonObj
                    .optJSONObject("priceStyle"));
            item.discountStyle = SubItem.parseJson(jsonObj
                    .optJSONObject("discountStyle"));
            item.velronoStyle = SubItem.parseJson(jsonObj
                    .optJSONObject("velronoStyle"));

            return item;
        }

        public static class SubItem implements Serializable {
            public String prefixTip = "";
            public String suffixTip = "";

            /**
             * Unlike the other parsers in this file, this one declares no HttpException.
             */
            public static SubItem parseJson(JSONObject jsonObj) {
                if (jsonObj == null) {
                    return null;
                }
                
                SubItem item = new SubItem();
                // Worked case: {"prefixTip":"from "} gives prefixTip "from " and suffixTip "",
                // since optString fills a missing key with an empty string.
                item.prefixTip = jsonObj.optString("prefixTip");
                item.suffixTip = jsonObj.optString("suffixTip");
                
                return item;
            }
        }

    }


}
