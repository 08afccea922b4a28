/*
 * Holds the open flag, the ifanlicv text and a map of MappingRule entries keyed by their native
 * name, all filled by initFromJsonObject from one JSON object.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MappingRuleList extends JsonDataObject {
    private int open;
    private String ifanlicv;
    private Map<String, MappingRule> rules;

    public MappingRuleList() {
        super();
    }

    public MappingRuleList(String str) throws HttpException {
        super(str);
    }

    public MappingRuleList(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public MappingRuleList initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if (jsonObj == null) {
            return null;
        }

        MappingRuleList result = this;
        this.open = jsonObj.optInt("open");
        this.ifanlicv = jsonObj.optString("ifanlicv");
        JSONArray ruleArray = jsonObj.optJSONArray("rules");
        // A missing rules key leaves rules null, while an empty array gives an empty map.
        if (ruleArray != null) {
            rules = new HashMap<String, MappingRule>();
            for (int i = 0; i < ruleArray.length(); i++) {
                // Each element is taken as text and parsed by the MappingRule string constructor.
                MappingRule rule = new MappingRule(ruleArray.optString(i));
                // Rules sharing a native name overwrite each other, so the last one in the array
                // wins. Rules lacking nativeName all land under the same key.
                rules.put(rule.getNativeName(), rule);
            }
        }

        return result;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getIfanlicv() {
        return ifanlicv;
    }

    public void setIfanlicv(String ifanlicv) {
        this.ifanlicv = ifanlicv;
    }

    public Map<String, MappingRule> getRules() {
        return rules;
    }

    public void setRules(Map<String, MappingRule> rules) {
        this.rules = rules;
    }
}
