/*
 * Serializable holder for one product of the rebate sale, covering ids, names, price and discount
 * strings, tip texts, several time values, shop and brand ids, a qcode state, images and actions.
 * Nothing here parses JSON; every field is set through setters. Identity rests on shopId and
 * brandId, refined in equals by productId and productName. hashCode uses the same two ids, so
 * equal products hash alike.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 超级返利商品 数据bean
 *
 */
public class SuperfanProductBean implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1685666364618356384L;

    /**
     * Takes no part in equals or hashCode, so toggling it never changes a product's identity.
     */
    private boolean isDetailUnfold;

    private String productId;
    private String productName;
    /**
     * Prices, discount, productVelrono and saleNum are held as the strings that were set; nothing
     * here parses or checks them, so any arithmetic needs a conversion by the caller.
     */
    private String originalPrice;
    private String productPrice;
    private String productVelrono;
    private String productStatus;
    private String productDiscount;
    private String productStartTip;
    private String productEndTip;
    private String popTip;
    private String prePopTip;
    /**
     * Every time value is a long that stays 0 until set; the systemTime field is reached through
     * getProductSysTime and setProductSysTime.
     */
    private long productStartTime;
    private long systemTime;
    private long productEndTime;
    private long productSEffectiveTime;
    private long productEEffectiveTime;
    private int shopId;
    private String saleNum;

    /**
     * Null until setqCodeBean is called, unlike imageList, action and preAction, which start as
     * fresh objects.
     */
    private SuperfanQcodeStateBean qCodeBean;
    private SuperfanShopInfo shop;
    private int groupId;

    /**
     * A new bean starts with qcodeIsable 1 and qcodeIsempty 0, so code that never sets them sees
     * those values rather than 0 for both.
     */
    private int qcodeIsable = 1;// default=1
    private int qcodeIsempty = 0;

    /**
     * Keyed by string, unlike the list of share beans held by SuperfanLimitedBean.
     */
    private Map<String, SuperfanShareBean> shareList;

    public Map<String, SuperfanShareBean> getShareList() {
        return shareList;
    }

    public void setShareList(Map<String, SuperfanShareBean> shareList) {
        this.shareList = shareList;
    }

    private String favorableRate;

    public String getFavorableRate() {
        return favorableRate;
    }

    public void setFavorableRate(String favorableRate) {
        this.favorableRate = favorableRate;
    }

    public int getQcodeIsable() {
        return qcodeIsable;
    }

    public void setQcodeIsable(int qcodeIsable) {
        this.qcodeIsable = qcodeIsable;
    }

    private int brandId;
    private String brandName;

    private long nodeStartTime;
    private long nodeEndTime;

    public boolean isDetailUnfold() {
        return isDetailUnfold;
    }

    public void setDetailUnfold(boolean isDetailUnfold) {
        this.isDetailUnfold = isDetailUnfold;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public SuperfanQcodeStateBean getqCodeBean() {
        return qCodeBean;
    }

    public void setqCodeBean(SuperfanQcodeStateBean qCodeBean) {
        this.qCodeBean = qCodeBean;
    }

    public long getNodeStartTime() {
        return nodeStartTime;
    }

    public void setNodeStartTime(long nodeStartTime) {
        this.nodeStartTime = nodeStartTime;
    }

    public long getNodeEndTime() {
        return nodeEndTime;
    }

    public void setNodeEndTime(long nodeEndTime) {
        this.nodeEndTime = nodeEndTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Created up front, so getImageList, getAction and getPreAction return non-null until a setter
     * stores null.
     */
    private List<SuperfanImageBean> imageList = new ArrayList<SuperfanImageBean>();
    private SuperfanActionBean action = new SuperfanActionBean();
    private int actionType;
    private SuperfanActionBean preAction = new SuperfanActionBean();

    private int partial;

    private int expired;

    /**
     * Equal only when shopId and brandId match. After that, productId and productName are each
     * compared only when this bean's value is non-null, so a null on this side matches anything.
     * The test is one-sided: if this productId is null and the other's is "42", this.equals(other)
     * is true, while other.equals(this) is false because "42".equals(null) is false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SuperfanProductBean) {
            SuperfanProductBean product = (SuperfanProductBean) o;
            if (this.shopId == product.getShopId() && this.brandId == product.getBrandId()) {
                if ((null == productId || productId.equals(product.getProductId()))
                        && (null == productName || productName.equals(product.getProductName()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only shopId and brandId, which equals also requires to match, so equal beans hash
        // alike. For shopId 2 and brandId 5 the hash is 31*2+5 = 67, and every product of that
        // shop and brand shares it.
        return 31 * shopId + brandId;
    }

    public List<SuperfanImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<SuperfanImageBean> imageList) {
        this.imageList = imageList;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductVelrono() {
        return productVelrono;
    }

    public void setProductVelrono(String productVelrono) {
        this.productVelrono = productVelrono;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public long getProductStartTime() {
        return productStartTime;
    }

    public void setProductStartTime(long productStartTime) {
        this.productStartTime = productStartTime;
    }

    public long getProductEndTime() {
        return productEndTime;
    }

    public void setProductEndTime(long productEndTime) {
        this.productEndTime = productEndTime;
    }

    public long getProductSysTime() {
        return systemTime;
    }

    public void setProductSysTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public long getProductSEffectiveTime() {
        return productSEffectiveTime;
    }

    public void setProductSEffectiveTime(long productSEffectiveTime) {
        this.productSEffectiveTime = productSEffectiveTime;
    }

    public long getProductEEffectiveTime() {
        return productEEffectiveTime;
    }

    public void setProductEEffectiveTime(long productEEffectiveTime) {
        this.productEEffectiveTime = productEEffectiveTime;
    }

    public String getProductStartTip() {
        return productStartTip;
    }

    public void setProductStartTip(String productStartTip) {
        this.productStartTip = productStartTip;
    }

    public String getProductEndTip() {
        return productEndTip;
    }

    public void setProductEndTip(String productEndTip) {
        this.productEndTip = productEndTip;
    }

    /**
     * getProductPopTip and getProductPrePopTip read the popTip and prePopTip fields.
     */
    public String getProductPopTip() {
        return popTip;
    }

    public void setProductPopTip(String popTip) {
        this.popTip = popTip;
    }

    public String getProductPrePopTip() {
        return prePopTip;
    }

    public void setProductPrePopTip(String prePopTip) {
        this.prePopTip = prePopTip;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public SuperfanShopInfo getShop() {
        return shop;
    }

    public void setShop(SuperfanShopInfo shop) {
        this.shop = shop;
    }

    public int getPartial() {
        return partial;
    }

    public void setPartial(int partial) {
        this.partial = partial;
    }

    public int getQcodeIsempty() {
        return qcodeIsempty;
    }

    public void setQcodeIsempty(int qcodeIsempty) {
        this.qcodeIsempty = qcodeIsempty;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }
}
