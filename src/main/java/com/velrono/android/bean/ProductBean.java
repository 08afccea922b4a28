package com.velrono.android.bean;

/**
 * A product of an order: name, image, links and shop.
 */
public class ProductBean {
    private String productName;
    private String productImage;
    private String imgType;
    private String productUrl;
    private String goshopUrl;
    private String shopId;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public void setGoshopUrl(String goshopUrl) {
        this.goshopUrl = goshopUrl;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
