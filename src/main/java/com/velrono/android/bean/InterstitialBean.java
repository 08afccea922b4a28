/*
 * Holds one interstitial entry read from JSON: an id, a page name, begin and end times as longs,
 * an image URL with an MD5 string, and a link URL. It also has a hasShow flag that parsing never
 * sets; only its setter changes it. Callers get the values through plain getters and setters, and
 * either build the object with the no-argument constructor or hand a string or JSONObject to the
 * superclass constructors.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class InterstitialBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 486242232738637351L;

    /**
     * Starts false and is left unchanged by initFromJsonObject, so parsing again keeps whatever
     * value it had.
     */
    private boolean hasShow;
    private String id;
    private String pageName;
    private long timeOfBegin;
    private long timeOfEnd;
    private String imgUrl;
    private String imgMd5;
    private String linkUrl;
    
    public boolean isHasShow() {
        return hasShow;
    }
    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getPageName() {
        return pageName;
    }
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    public long getTimeOfBegin() {
        return timeOfBegin;
    }
    public void setTimeOfBegin(long timeOfBegin) {
        this.timeOfBegin = timeOfBegin;
    }
    public long getTimeOfEnd() {
        return timeOfEnd;
    }
    public void setTimeOfEnd(long timeOfEnd) {
        this.timeOfEnd = timeOfEnd;
    }
    
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getImgMd5() {
        return imgMd5;
    }
    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }
    
    public String getLinkUrl() {
        return linkUrl;
    }
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
    
    /**
     * Leaves every field at its Java default: null strings, 0 times and false for hasShow.
     */
    public InterstitialBean() {}

    public InterstitialBean(String str) throws HttpException {
        super(str);
    }


    public InterstitialBean(JSONObject jone) throws HttpException {
        super(jone);
    }

    /**
     * @see com.velrono.android.bean.JsonDataObject#initFromJsonObject(org.json.JSONObject)
     */
    @Override
    public InterstitialBean initFromJsonObject(JSONObject jsonObj)
            throws HttpException {

        // Null input returns null. Otherwise the fields are filled and this is returned, typed as
        // InterstitialBean through the covariant override.
        if (null == jsonObj) {
            return null;
        }
        
        // A missing key gives "" for each string field and 0 for timeOfBegin and timeOfEnd.
        id = jsonObj.optString("id");
        pageName = jsonObj.optString("pageName");
        imgUrl = jsonObj.optString("imgUrl");
        imgMd5 = jsonObj.optString("imgMd5");
        timeOfBegin = jsonObj.optLong("timeOfBegin");
        timeOfEnd = jsonObj.optLong("timeOfEnd");
        linkUrl = jsonObj.optString("linkUrl");
        return this;
    }

}
