/*
 * Parses promotion entries from server JSON into serializable beans and decides whether one may be
 * shown. extractFromJsonArray maps each array element through extractFromJson, which reads the
 * slot fields at the top level and the rest from a nested "promotion" object, handing images to
 * ImageBean. isDataValid checks the content by type, while isLayerValid checks an inclusive time
 * window against server-adjusted time and whether the local engine already records the id as
 * shown.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.provider.VelronoLocalEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionBean implements Serializable {

    private static final long serialVersionUID = 5959550922872025979L;

    /**
     * Slot key; PromotionStruct uses it as its map key and drops beans whose value is empty.
     */
    public String pos = "";
    public int block;
    public int id;
    public int type;
    /**
     * startTime and endTime are compared with a value in seconds in isLayerValid; both stay 0 when
     * "timeInfo" is absent.
     */
    public long startTime;
    public long endTime;
    public String link = "";
    /**
     * Starts empty but becomes null when a "promotion" object exists without an "images" array, so
     * readers must handle both cases.
     */
    public List<ImageBean> imageList = new ArrayList<ImageBean>();
    public int showTimes;
    
    public boolean used;

    public static class ImageBean implements Serializable {

        private static final long serialVersionUID = 8502284026919098538L;

        public String url = "";
        public String md5 = "";
        public String link = "";

        /**
         * Returns null for a null array; getJSONObject throws JSONException if any element is not
         * an object, so one bad element fails the whole list.
         */
        public static ArrayList<ImageBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
            if (jsonArr == null) {
                return null;
            }

            ArrayList<ImageBean> records = new ArrayList<ImageBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                records.add(extractFromJson(jsonArr.getJSONObject(i)));
            }
            return records;
        }

        public static ImageBean extractFromJson(JSONObject jsonObj) throws JSONException {
            ImageBean record = new ImageBean();
            record.url = jsonObj.optString("url");
            record.md5 = jsonObj.optString("md5");
            record.link = jsonObj.optString("link");
            return record;
        }
    }

    /**
     * As with ImageBean, a non-object element throws JSONException instead of being skipped, and a
     * null array yields null rather than an empty list.
     */
    public static ArrayList<PromotionBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        if (jsonArr == null) {
            return null;
        }
        ArrayList<PromotionBean> records = new ArrayList<PromotionBean>();
        for (int i = 0; i < jsonArr.length(); i++) {
            records.add(extractFromJson(jsonArr.getJSONObject(i)));
        }
        return records;
    }

    /**
     * Missing keys fall back to the opt* defaults (empty string, 0), and without a "promotion"
     * object only pos and block are filled.
     */
    public static PromotionBean extractFromJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        PromotionBean record = new PromotionBean();
        record.pos = jsonObj.optString("pos");
        record.block = jsonObj.optInt("block");
        JSONObject proJson = jsonObj.optJSONObject("promotion");
        if (null != proJson) {
            record.id = proJson.optInt("id");
            record.type = proJson.optInt("type");
            JSONObject timeObj = proJson.optJSONObject("timeInfo");
            if (null != timeObj) {
                record.startTime = timeObj.optLong("startTime");
                record.endTime = timeObj.optLong("endTime");
            }
            record.imageList = ImageBean.extractFromJsonArray(proJson.optJSONArray("images"));
            JSONObject actionObj = proJson.optJSONObject("action");
            if (null != actionObj) {
                record.link = actionObj.optString("link");
            }
            record.showTimes = proJson.optInt("showTimes");
        }

        return record;
    }

    /**
     * Type 1 needs at least one image and type 2 a non-empty link; any other type, or a null bean,
     * is invalid. Example: type 2 with link "" returns false.
     */
    public static boolean isDataValid(PromotionBean bean) {
        if (null == bean) {
            return false;
        }
        if (bean.type == 1) {
            return null != bean.imageList && !bean.imageList.isEmpty();
        } else if (bean.type == 2) {
            return !TextUtils.isEmpty(bean.link);
        }
        return false;
    }

    public boolean isLayerValid() {
        // 判断是否显示过
        boolean hasShown = VelronoLocalEngine.getInstance(VelronoApplication.instance).hasPromotionShown(id);
        
        // 判断是否在时间范围内
        long nowTime = System.currentTimeMillis()/1000;
        // Shifts local seconds by the server offset so the window is checked in server time; e.g.
        // now 1500, offset 10 and window 1000..2000 give 1510, which is inside, so the result then
        // rests on hasShown alone.
        long realTime = nowTime + VelronoApplication.getServerNativeTimeDiff(VelronoApplication.instance);
        return startTime <= realTime && realTime <= endTime && !hasShown;
    }
}
