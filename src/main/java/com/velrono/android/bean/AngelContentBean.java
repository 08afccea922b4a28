package com.velrono.android.bean;

/**
 * An angel (floating ad) entry from the resources: image, link, size and click limit of a page.
 */
public class AngelContentBean {
    private int id;
    private String pageName;
    private String imgUrl;
    private String imgMd5;
    private String linkUrl;
    private int width;
    private int height;
    private int clickTimes;

    public void setId(int id) {
        this.id = id;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }
}
