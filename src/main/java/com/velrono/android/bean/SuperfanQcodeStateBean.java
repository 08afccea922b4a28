/*
 * Serializable bean for one product's qcode state, mapped from a JSON object with the keys "id",
 * "qStatus", "statusTip" and "popTip". The constructors taking a JSONObject or a String hand their
 * input to JsonDataObject, and initFromJsonObject fills this instance in place.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * SuperFan qcode bean
 *
 */
public class SuperfanQcodeStateBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 3705588459019364234L;

    private long pid;
    private int stats;// 抢购状态
    private String statusTip;// 成功或失败的提示信息
    private String popTip;// 失败后的提示

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public String getStatusTip() {
        return statusTip;
    }

    public void setStatusTip(String statusTip) {
        this.statusTip = statusTip;
    }

    public String getPopTip() {
        return popTip;
    }

    public void setPopTip(String popTip) {
        this.popTip = popTip;
    }

    /**
     * Leaves all fields at their defaults: 0 for pid and stats, null for the tips.
     */
    public SuperfanQcodeStateBean() {
    }

    public SuperfanQcodeStateBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    public SuperfanQcodeStateBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    /**
     * A null object returns null and leaves the fields untouched. Otherwise the fields are
     * overwritten and this same instance is returned, with a missing key giving 0 or an empty
     * string through the opt methods.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        SuperfanQcodeStateBean qCode;
        if (jsonObj == null) {
            qCode = null;
        } else {
            qCode = this;
            qCode.setPid(jsonObj.optLong("id"));
            qCode.setStats(jsonObj.optInt("qStatus"));
            qCode.setStatusTip(jsonObj.optString("statusTip"));
            qCode.setPopTip(jsonObj.optString("popTip"));
        }

        return qCode;
    }

}
