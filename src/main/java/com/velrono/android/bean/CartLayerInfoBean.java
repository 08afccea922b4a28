/*
 * Holds the data for one layer as six strings: an id, a top image and a bottom image, an MD5
 * string for each image, and a close tag. Values enter and leave only through the plain getters
 * and setters below, with no parsing, checks or defaults, so every field stays null until it is
 * set.
 */
package com.velrono.android.bean;

public class CartLayerInfoBean {

    /**
     * Identifier of the layer; like the other fields it is stored exactly as given.
     */
    private String id;
    /**
     * 浮层上边图片
     */
    private String upImg;

    /**
     * 浮层下边图片
     */
    private String bottomImg;

    /**
     * 跳转参数
     */
    private String closeTag;
    
    /**
     * 上图md5值
     */
    private String upImgMd5;
    
    /**
     * 下图md5值
     */
    private String bottomImgMd5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpImg() {
        return upImg;
    }

    public void setUpImg(String upImg) {
        this.upImg = upImg;
    }

    public String getBottomImg() {
        return bottomImg;
    }

    public void setBottomImg(String bottomImg) {
        this.bottomImg = bottomImg;
    }

    public String getCloseTag() {
        return closeTag;
    }

    public void setCloseTag(String closeTag) {
        this.closeTag = closeTag;
    }
    
    public String getUpImgMd5() {
        return upImgMd5;
    }

    public void setUpImgMd5(String upImgMd5) {
        this.upImgMd5 = upImgMd5;
    }

    public String getBottomImgMd5() {
        return bottomImgMd5;
    }

    public void setBottomImgMd5(String bottomImgMd5) {
        this.bottomImgMd5 = bottomImgMd5;
    }

}
