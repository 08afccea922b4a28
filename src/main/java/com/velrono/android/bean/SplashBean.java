package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A splash screen: the ad image and the background image, shown between start and end time.
 */
public class SplashBean {

    private String id;
    private String adUrl;
    private String bgUrl;
    private String startTime;
    private String endTime;

    /**
     * Non-object entries are skipped; a null array gives an empty list.
     */
    public static List<SplashBean> extractFromJsonArray(JSONArray array) {
        List<SplashBean> list = new ArrayList<SplashBean>();
        int n = array == null ? 0 : array.length();
        for (int i = 0; i < n; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                SplashBean bean = new SplashBean();
                bean.id = obj.optString("id");
                bean.adUrl = obj.optString("adUrl");
                bean.bgUrl = obj.optString("bgUrl");
                bean.startTime = obj.optString("startTime");
                bean.endTime = obj.optString("endTime");
                list.add(bean);
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
