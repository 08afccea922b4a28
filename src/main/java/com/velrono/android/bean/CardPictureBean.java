/*
 * Holds a picture's URL, MD5 and default path. extractFromJson returns null for a null object and
 * otherwise copies pic_url, pic_md5 and pic_default_path, with missing keys becoming "". CardItem
 * fills only the URL and MD5 itself.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

public class CardPictureBean {

    private String TAG = "CardPictureBean";

    private String picUrl;
    private String picMd5;
    private String picDefaultPath;

    public static CardPictureBean extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        } else {
            CardPictureBean picBean = new CardPictureBean();
            picBean.setUrl(jsonObj.optString("pic_url"));
            picBean.setMd5(jsonObj.optString("pic_md5"));
            picBean.setDefaultPath(jsonObj.optString("pic_default_path"));
            return picBean;
        }
    }

    public String getUrl() {
        return picUrl;
    }

    public void setUrl(String url) {
        this.picUrl = url;
    }

    public String getMd5() {
        return picMd5;
    }

    public void setMd5(String md5) {
        this.picMd5 = md5;
    }

    public String getDefaultPath() {
        return picDefaultPath;
    }

    public void setDefaultPath(String path) {
        this.picDefaultPath = path;
    }
}
