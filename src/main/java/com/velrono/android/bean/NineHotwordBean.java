/*
 * Wraps one hot search word and the action attached to it, built from a JSON object or string
 * through the JsonDataObject constructors, or by setters.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 每个热门搜索的数据封装类
 * 
 */
public class NineHotwordBean extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 6825729962029003936L;
    private String words;
    private SuperfanActionBean action;

    public NineHotwordBean() {
    }

    public NineHotwordBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    public NineHotwordBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        // For null input it returns null and leaves the fields as they were.
        if (jsonObj == null) {
            return null;
        }
        // The JSON key is word while the field is words; action stays null when the action object
        // is absent, and the method returns this so calls can chain.
        words = jsonObj.optString("word");
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }

        return this;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }
}
