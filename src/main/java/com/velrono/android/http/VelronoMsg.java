/*
 * Parses the server's JSON envelope of status, info and data into public fields. The type argument
 * decides how data is read: as a JSON object, as a JSON object with an integer error code on
 * failure, or as a plain string.
 */
package com.velrono.android.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理具备统一格式的服务器数据。
 * 
 */
public class VelronoMsg {
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_PASSPROT = 2;
    public static final int TYPE_LOGIN_KEY = 3;

    public int statuscode; // -1, client error; 1, success
    public String msg;
    public JSONObject content;
    public String data;

    public VelronoMsg(JSONObject obj) {
        this(obj, TYPE_COMMON);
    }

    /**
     * An unknown type leaves statuscode at 0 and the other fields null. A null obj throws
     * NullPointerException, which is not caught here.
     */
    public VelronoMsg(JSONObject obj, int type) {
        switch (type) {
            case TYPE_COMMON:
                try {
                    statuscode = obj.getInt("status");
                    msg = obj.getString("info");
                    // If status is 1 but data is not a JSON object, JSONException sets statuscode
                    // to -1 and replaces msg.
                    if (statuscode == 1)
                        content = obj.getJSONObject("data");
                } catch (JSONException e) {
                    statuscode = -1;
                    msg = FLException.MSG_DATA_FORMAT_ERROR;
                }
                break;
            case TYPE_PASSPROT:
                try {
                    statuscode = obj.getInt("status");
                    msg = obj.getString("info");
                    if (statuscode == 1)
                        content = obj.getJSONObject("data");
                } catch (JSONException e) {
                    statuscode = -1;
                    msg = FLException.MSG_DATA_FORMAT_ERROR;
                }
                // on failure the "data" field carries the status code
                if (statuscode != 1)
                    try {
                        // Example: {"status":0,"info":"x","data":1005} ends with statuscode 1005.
                        // A data value of 1 would report success while content stays null.
                        statuscode = obj.getInt("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statuscode = -1;
                    }
                break;
            case TYPE_LOGIN_KEY:
                try {
                    statuscode = obj.getInt("status");
                    msg = obj.getString("info");
                    // In this case data is stored as a string in the data field, and content stays
                    // null.
                    if (statuscode == 1)
                        data = obj.getString("data");
                } catch (JSONException e) {
                    statuscode = -1;
                    msg = FLException.MSG_DATA_FORMAT_ERROR;
                }
                break;
            default:
                break;
        }
    }

}
