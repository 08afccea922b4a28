package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The info area of a lock-screen app: its introduction and its tags.
 */
public class ScreenLockVelronoAppInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private List<String> tagList = new ArrayList<String>();

    /**
     * Returns null for a null object; a missing "tags" array leaves the tag list empty.
     */
    public static ScreenLockVelronoAppInfoBean extractFromJsonObj(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        ScreenLockVelronoAppInfoBean info = new ScreenLockVelronoAppInfoBean();
        info.content = jsonObj.optString("content");
        JSONArray tagArray = jsonObj.optJSONArray("tags");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                info.tagList.add(tagArray.optString(i));
            }
        }
        return info;
    }

    public String getContent() {
        return content;
    }

    public List<String> getTagList() {
        return tagList;
    }
}
