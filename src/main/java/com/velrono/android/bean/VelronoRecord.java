/*
 * Builds records of time, amount, paid flag, category, name and order text from JSON, one per
 * array element, and stores the caller's int as type on every record. The text "null" in
 * velrono_type, remarks or dingdan becomes an empty string, while wdate and velrono keep whatever
 * text arrives.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A velrono record parsed with strict getters; any missing key throws JSONException.
 */
public class VelronoRecord extends Record {

    private String time;
    private String money;//velrono
    /**
     * No parser assigns fb, so only setFb fills it and it is null after extraction.
     */
    private String fb;
    private int type;
    /**
     * 消费类型
     */
    private String shoppingType;//velrono_type
    /**
     * 消费名称
     */
    private String shopename;//remarks
    
    private String dingdan;

    /**
     * True only when the isPay text is exactly "1"; "0", "true" or "yes" all give false.
     */
    private boolean isPay;

    /**
     * Passes isWithDraw through as every record's type. One bad element throws and discards the
     * records built so far.
     */
    public static ArrayList<Record> extractFromJsonArray(JSONArray jsonArr, int isWithDraw) throws JSONException {
        ArrayList<Record> arr = new ArrayList<Record>();
        for (int i = 0; i < jsonArr.length(); i++) {
            Record record = extractFromJsonRecord(jsonArr.getJSONObject(i), isWithDraw);
            arr.add(record);
        }
        return arr;
    }

    /**
     * The int argument is copied into type unchanged, so passing 2 gives getType() == 2 on the
     * returned record.
     */
    public static VelronoRecord extractFromJsonRecord(JSONObject jsonObj, int GongXianLeiXing) throws JSONException {
        VelronoRecord velronoRecord = new VelronoRecord();
        velronoRecord.time = jsonObj.getString("wdate");
        velronoRecord.money = jsonObj.getString("velrono");
        velronoRecord.type = GongXianLeiXing;
        velronoRecord.isPay = jsonObj.getString("isPay").equals("1");
        velronoRecord.shoppingType = jsonObj.getString("velrono_type");
        if (velronoRecord.shoppingType.equals("null")) {
            velronoRecord.shoppingType="";
        }
        velronoRecord.shopename = jsonObj.getString("remarks");
        if (velronoRecord.shopename.equals("null")) {
            velronoRecord.shopename="";
        }
        velronoRecord.dingdan=jsonObj.getString("dingdan");
        if (velronoRecord.dingdan.equals("null")) {
            velronoRecord.dingdan="";
        }
        return velronoRecord;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFb() {
        return fb;
    }

    public void setFb(String fb) {
        this.fb = fb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShoppingType() {
        return shoppingType;
    }

    public void setShoppingType(String shoppingType) {
        this.shoppingType = shoppingType;
    }
    
    public String getShopename() {
        return shopename;
    }

    public void setShopename(String shopename) {
        this.shopename = shopename;
    }
    
    public String getDingdan() {
        return dingdan;
    }

    public void setDingdan(String dingdan) {
        this.dingdan = dingdan;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * Leaves out isPay, so two records that differ only in payment state print the same text.
     */
    @Override
    public String toString() {
        return "VelronoRecord [time=" + time + ", money=" + money + ", fb=" + fb + ", type=" + type + ", shoppingType=" + shoppingType + ", shopename=" + shopename
                + ", dingdan=" + dingdan + "]";
    }


}
