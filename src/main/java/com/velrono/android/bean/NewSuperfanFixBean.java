/*
 * Carries four display strings, a prefix and a suffix for the rebate range and for the discount,
 * built from two JSON objects by extractFromJson or set one by one through the setters.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

public class NewSuperfanFixBean {
    private final String TAG = "NewSuperfanFixBean";

    /**
     * 返利配置 -- 前缀
     */
    private String velronoRangePrefix;
    /** 返利配置 -- 后缀 */
    private String velronoRangeSuffix;

    /*** 折扣配置 -- 前缀 **/
    private String discountPrefix;
    /*** 折扣配置 -- 后缀 **/
    private String discountSuffix;

    public NewSuperfanFixBean() {
    }

    /**
     * Both objects are required: if either is null the method returns null rather than a
     * half-filled bean. Each object is read with the same two keys, prefixTip and suffixTip, and
     * optString yields an empty string when a key is missing, so a returned bean has no null
     * fields.
     */
    public static NewSuperfanFixBean extractFromJson(JSONObject velronoRangeObj, JSONObject discountObj) {
        if (velronoRangeObj == null || discountObj == null) {
            return null;
        }

        NewSuperfanFixBean fixBean = new NewSuperfanFixBean();

        fixBean.setVelronoRangePrefix(velronoRangeObj.optString("prefixTip"));
        fixBean.setVelronoRangeSuffix(velronoRangeObj.optString("suffixTip"));
        fixBean.setDiscountPrefix(discountObj.optString("prefixTip"));
        fixBean.setDiscountSuffix(discountObj.optString("suffixTip"));

        return fixBean;
    }

    public String getVelronoRangePrefix() {
        return velronoRangePrefix;
    }

    public void setVelronoRangePrefix(String velronoRangePrefix) {
        this.velronoRangePrefix = velronoRangePrefix;
    }

    public String getVelronoRangeSuffix() {
        return velronoRangeSuffix;
    }

    public void setVelronoRangeSuffix(String velronoRangeSuffix) {
        this.velronoRangeSuffix = velronoRangeSuffix;
    }

    /**
     * Reads the value stored by setDiscountPrefix.
     */
    public String getDicountPrefix() {
        return discountPrefix;
    }

    public void setDiscountPrefix(String mDiscountPrefix) {
        this.discountPrefix = mDiscountPrefix;
    }

    public String getDiscountSuffix() {
        return discountSuffix;
    }

    public void setDiscountSuffix(String mDiscountSuffix) {
        this.discountSuffix = mDiscountSuffix;
    }
}
