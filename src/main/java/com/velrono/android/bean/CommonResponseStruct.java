package com.velrono.android.bean;

import android.content.Context;

import com.velrono.android.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common server reply {"status":1,"info":"...","data":...}. Status 1 is success; a reply that
 * does not parse counts as failed with a data-format message.
 */
public class CommonResponseStruct {

    private int status = -1;
    private String info;
    private String data;

    public CommonResponseStruct(String json) {
        try {
            JSONObject obj = new JSONObject(json == null ? "" : json);
            status = obj.optInt("status", -1);
            info = obj.optString("info");
            data = obj.optString("data");
        } catch (JSONException e) {
            info = HttpException.MSG_DATA_FORMAT_ERROR;
        }
    }

    public CommonResponseStruct(Context context, String json) {
        this(json);
    }

    public boolean isSuccessful() {
        return status == 1;
    }

    /**
     * The "data" value as JSON text, "" when absent.
     */
    public String getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }
}
