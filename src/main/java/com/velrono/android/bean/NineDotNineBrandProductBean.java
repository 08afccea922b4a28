/*
 * Holds one product of a NineDotNine brand listing for display: ids, names, shop, images, several
 * price strings, rebate and discount text, status, two jump actions and the time window. It has no
 * parsing code; values arrive through setters, and object fields start as fresh empty instances.
 */
package com.velrono.android.bean;

import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class NineDotNineBrandProductBean {
    private final String TAG = "NineDotNineBrandProductBean";

    /** 商品项的类型 */
    private int actionType;
    /** 产品ID */
    private long productId;
    /** 产品名称 */
    private String productName;
    /** 商品的店铺名称 */
    private String shopName;
    /** 商品的店铺ID */
    private String shopId;
 
    /** 商品图片列表 */
    private List<SuperfanImageBean> productMainImageList = new ArrayList<SuperfanImageBean>();
    /** 商品的现价 */
    private String price;
    /**
     * 直降原价
     */
    private String realPrice;

    /** 商品的原价 */
    private String originalPrice;
    /** 商品的返利 */
    private String velrono;
    /** 商品的折扣 */
    private String discount;
    /** 商品的状态 */
    private String productStatus;
    /** 跳转的动作(可为空) */
    private SuperfanActionBean action = new SuperfanActionBean();
    /** 跳转的动作(可为空) */
    private SuperfanActionBean preAction = new SuperfanActionBean();

    // 9块9时间项目
    private TimeInfoBean timeInfo = new TimeInfoBean();

    /**
     * Because the image list, both actions and timeInfo are created at declaration, a bean built
     * here returns non-null objects for them until a setter stores null.
     */
    public NineDotNineBrandProductBean() {

    }

    /**
     * productId is a long and stays 0 until set, while shopId is kept as a String.
     */
    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * getImageList and setImageList map to productMainImageList; the getter returns the stored
     * list itself, not a copy.
     */
    public List<SuperfanImageBean> getImageList() {
        return productMainImageList;
    }

    public void setImageList(List<SuperfanImageBean> imageBeanList) {
        productMainImageList = imageBeanList;
    }

    /**
     * getStatus and setStatus map to productStatus.
     */
    public String getStatus() {
        return productStatus;
    }

    public void setStatus(String status) {
        productStatus = status;
    }

    /**
     * All price values are kept as strings exactly as given, so any number formatting or
     * comparison is left to the caller.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public SuperfanActionBean getPreAction() {
        return preAction;
    }

    public void setPreAction(SuperfanActionBean preAction) {
        this.preAction = preAction;
    }

    /**
     * TimeInfoBean is the nested type from NineDotNineProductItemBean, whose fields are public, so
     * callers may change the returned object directly.
     */
    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

 

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }
}
