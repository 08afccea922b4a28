package com.velrono.android.bean;

/**
 * A brand coupon: its name, the condition of use and its link.
 */
public class SuperfanCouponBean {
    private String couponName;
    private String couponCondition;
    private String couponUrl;

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponCondition() {
        return couponCondition;
    }

    public void setCouponCondition(String couponCondition) {
        this.couponCondition = couponCondition;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }
}
