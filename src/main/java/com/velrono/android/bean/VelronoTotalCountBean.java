/*
 * Builds a totals record from a JSON object: velrono is read as a float and divided by 100, and fb
 * comes from the "jifen" key. sum is not set here; only setSum changes it.
 */
package com.velrono.android.bean;

import com.velrono.android.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class VelronoTotalCountBean{
    
    private float velrono;      //总返利数额
    private String sum;
    private long fb;
    
    public static VelronoTotalCountBean extractFromJsonRecord(JSONObject jsonObj) throws JSONException{
        VelronoTotalCountBean ft = new VelronoTotalCountBean();
        // The cast applies to the read value before the float division; for example 1234 becomes
        // 12.34f.
        ft.velrono = (float)JsonParser.getFloatSafe(jsonObj, "velrono")/100;
        ft.fb = JsonParser.getLongSafely(jsonObj, "jifen");
        return ft;
    }
    
    public float getVelrono() {
        return velrono;
    }
    public void setVelrono(float velrono) {
        this.velrono = velrono;
    }
    public String getSum() {
        return sum;
    }
    public void setSum(String sum) {
        this.sum = sum;
    }

    public long getFb() {
        return fb;
    }

    public void setFb(long fb) {
        this.fb = fb;
    } 

}
