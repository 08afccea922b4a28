/*
 * Describes one thumbnail tile: image URL, integer type, display ratio and name. Two parsers read
 * JSON of different shapes. extractFromJson reads url, type and name and sets a fixed ratio.
 * extractFromJsonSearch reads logo, id, name and height and derives the ratio from height.
 * extractFromJsonArray applies one of the two to every element of an array.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class THSThumbs {
    /**
     * Values for the type field in the non-search shape. In the search shape, type holds the
     * entry's id instead.
     */
    public static final int TYPE_TTTJ = 1;
    public static final int TYPE_JHS = 2;
    public static final int TYPE_TMTM = 3;
    public static final int TYPE_YHT = 4;
    public static final int TYPE_ZXTH = 5;

    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    private String url;
    private int type;
    private double ratio;

    public THSThumbs(String url, int type, double ratio) {
        this.url = url;
        this.type = type;
        this.ratio = ratio;
    }

    public THSThumbs(String url, int type, double ratio, String name) {
        this.url = url;
        this.type = type;
        this.ratio = ratio;
        this.mName = name;
    }

    public THSThumbs() {

    }

    /**
     * Each getter throws JSONException on a missing or mistyped key, and the exception goes to the
     * caller. Every entry parsed here gets the same fixed ratio.
     */
    public static THSThumbs extractFromJson(JSONObject ob) throws JSONException {
        THSThumbs t = new THSThumbs();
        t.url = ob.getString("url");
        t.type = ob.getInt("type");
        t.setRatio(0.6376811594202898);
        t.mName = ob.getString("name");
        return t;
    }

    public static THSThumbs extractFromJsonSearch(JSONObject ob)
            throws JSONException {
        THSThumbs t = new THSThumbs();
        t.url = ob.getString("logo");
        t.type = ob.getInt("id");
        // The ratio is height divided by 280 in double arithmetic. For example, height 140 gives
        // 0.5, height 560 gives 2.0, and height 0 gives 0.
        t.setRatio(ob.getDouble("height") / 280);
        t.mName = ob.getString("name");
        return t;
    }

    /**
     * The first bad element throws and aborts the whole array, so no partial list is returned. An
     * empty array yields an empty list, and the result keeps array order.
     */
    public static ArrayList<THSThumbs> extractFromJsonArray(JSONArray child,
            boolean isSearch) throws JSONException {
        ArrayList<THSThumbs> thumbs;
        if (isSearch) {
            thumbs = new ArrayList<THSThumbs>();
            for (int i = 0; i < child.length(); i++) {
                JSONObject ob = child.getJSONObject(i);
                thumbs.add(THSThumbs.extractFromJsonSearch(ob));
            }
        } else {

            thumbs = new ArrayList<THSThumbs>();
            for (int i = 0; i < child.length(); i++) {
                JSONObject ob = child.getJSONObject(i);
                thumbs.add(THSThumbs.extractFromJson(ob));
            }
        }
        return thumbs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

}
