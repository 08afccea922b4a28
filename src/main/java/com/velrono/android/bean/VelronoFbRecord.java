/*
 * Builds records of point, remarks, date and type text from JSON with strict getters, so any
 * missing key throws JSONException and aborts the whole batch in extractFromJsonArray. The text
 * "null" in remarks or velrono_type becomes an empty string, while point and actdate are kept
 * exactly as given.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelronoFbRecord extends Record {
    private String point;
    private String remarks;
    private String actdate;
    private String info;

    /**
     * Keeps the array order. A non-object element throws from getJSONObject, and no partial list
     * is returned.
     */
    public static ArrayList<Record> extractFromJsonArray(JSONArray jsonArr, int isWithDraw) throws JSONException {
        ArrayList<Record> arr = new ArrayList<Record>();
        for (int i = 0; i < jsonArr.length(); i++) {
            Record record = extractFromJsonRecord(jsonArr.getJSONObject(i), isWithDraw);
            arr.add(record);
        }
        return arr;
    }

    public static VelronoFbRecord extractFromJsonRecord(JSONObject jsonObj, int isWithDraw) throws JSONException {
        VelronoFbRecord fbRecord = new VelronoFbRecord();
        fbRecord.point = jsonObj.getString("point");
        fbRecord.remarks = jsonObj.getString("remarks");
        if (fbRecord.remarks.equals("null")) {
            fbRecord.remarks = "";
        }
        fbRecord.actdate = jsonObj.getString("actdate");
        // info is filled from the velrono_type key, not from an info key.
        fbRecord.info = jsonObj.getString("velrono_type") ;
        if (fbRecord.info.equals("null")) {
            fbRecord.info="";
        }
        return fbRecord;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getActdate() {
        return actdate;
    }

    public void setActdate(String actdate) {
        this.actdate = actdate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
