/*
 * Reads a rule config made of an integer switch and an integer blacklist. initFromJsonObject fills
 * both from "switch" and "blacklist" and returns the object, or returns null for a null input.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigVelronoRule extends JsonDataObject {

    private int ruleSwitch;
    private int[] blackList;

    public ConfigVelronoRule() {
        super();
    }

    public ConfigVelronoRule(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigVelronoRule(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        ruleSwitch = jsonObj.optInt("switch");
        JSONArray array = jsonObj.optJSONArray("blacklist");
        if (array != null) {
            // Example: [3,"7","x"] becomes {3, 7, 0}, because optInt converts numeric strings and
            // falls back to 0. An empty array gives a zero-length array, while a missing key
            // leaves blackList null.
            blackList = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                blackList[i] = array.optInt(i);
            }
        }
        return this;
    }

    public int getRuleSwitch() {
        return ruleSwitch;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up here.
     */
    public int[] getBlackList() {
        return blackList;
    }

    public void setRuleSwitch(int ruleSwitch) {
        this.ruleSwitch = ruleSwitch;
    }

    public void setBlackList(int[] blackList) {
        this.blackList = blackList;
    }
}
