/*
 * Reads the general config object. It takes a push provider and tags from "push", a behavior type
 * and interval from "post.behavior", shop-id entries from "anti_hijacking", and a flag from
 * "super.partialdata". Each section is optional, and a missing one leaves its fields as they were,
 * which is null, 0 or false on a fresh object. getPushTags splits the stored tag string into
 * separate tags.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigGenaral extends JsonDataObject {

    /**
     * Two type strings are defined here, but the parser stores whatever "type" holds without
     * checking it against them.
     */
    public static final String BEHAVIOR_TYPE_SESSION = "session";
    public static final String BEHAVIOR_TYPE_EVERYHOUR = "everyhour";

    private String behavior_type;
    private int behavior_interval;
    private String push_prodiver;
    private String push_tags;
    /**
     * Stays null when the array is missing or empty, so callers get null rather than an empty
     * list.
     */
    private List<ConfigAntiHijacking> anti_hijacking;
    private boolean superfanApiV3;
    public ConfigGenaral() {
        super();
    }

    public ConfigGenaral(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigGenaral(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigGenaral initFromJsonObject(JSONObject jsonObj) throws HttpException {

        if (jsonObj == null) {
            return null;
        }

        // optJSONObject returns null when the key is absent or holds a non-object. The null checks
        // then skip that section instead of throwing.
        JSONObject pushObj = jsonObj.optJSONObject("push");
        if (pushObj != null) {
            push_prodiver = pushObj.optString("provider");
            push_tags = pushObj.optString("tags");
        }

        JSONObject postObj = jsonObj.optJSONObject("post");
        if (postObj != null) {
            JSONObject behaviorObj = postObj.optJSONObject("behavior");
            if (behaviorObj != null) {
                behavior_type = behaviorObj.optString("type");
                // A missing interval reads as 0 and a missing type reads as an empty string.
                behavior_interval = behaviorObj.optInt("interval");
            }
        }

        JSONArray antiHijackingArr = jsonObj.optJSONArray("anti_hijacking");
        // Example: an array of two objects yields a list of two ConfigAntiHijacking entries in
        // array order, each parsed by that class.
        if (antiHijackingArr != null && antiHijackingArr.length() > 0) {
            anti_hijacking = new ArrayList<ConfigAntiHijacking>();
            for (int i = 0; i < antiHijackingArr.length(); i++) {
                // optJSONObject(i) returns null for an element that is not an object, and that
                // null is passed straight to the ConfigAntiHijacking constructor.
                anti_hijacking.add(new ConfigAntiHijacking(antiHijackingArr.optJSONObject(i)));
            }
        }

        JSONObject superObj = jsonObj.optJSONObject("super");
        if (superObj != null) {
            int sfpartial = superObj.optInt("partialdata");
            // Only a partialdata of exactly 1 sets the flag; 0, 2 or a missing key all give false.
            superfanApiV3 = sfpartial == 1 ? true : false;
        }

        return this;
    }

    /**
     * 获取behavior_type
     *
     * @return 返回 behavior_type
     */
    public String getBehavior_type() {
        return behavior_type;
    }

    /**
     * 设置behavior_type
     *
     * @param behavior_type
     *         对behavior_type进行赋值
     */
    public void setBehavior_type(String behavior_type) {
        this.behavior_type = behavior_type;
    }

    /**
     * 获取behavior_interval
     *
     * @return 返回 behavior_interval
     */
    public int getBehavior_interval() {
        return behavior_interval;
    }

    /**
     * 设置behavior_interval
     *
     * @param behavior_interval
     *         对behavior_interval进行赋值
     */
    public void setBehavior_interval(int behavior_interval) {
        this.behavior_interval = behavior_interval;
    }

    /**
     * 获取push_prodiver
     *
     * @return 返回 push_prodiver
     */
    public String getPush_prodiver() {
        return push_prodiver;
    }

    /**
     * 设置push_prodiver
     *
     * @param push_prodiver
     *         对push_prodiver进行赋值
     */
    public void setPush_prodiver(String push_prodiver) {
        this.push_prodiver = push_prodiver;
    }

    /**
     * 获取push_tags
     *
     * @return 返回 push_tags
     */
    public String getPush_tags() {
        return push_tags;
    }

    /**
     * 设置push_tags
     *
     * @param push_tags
     *         对push_tags进行赋值
     */
    public void setPush_tags(String push_tags) {
        this.push_tags = push_tags;
    }

    public String[] getPushTags() {
        // Splits on commas without trimming: "a,b" gives {"a","b"}, and "a, b" gives {"a"," b"}.
        // String.split drops trailing empty pieces. Null or empty tags give null, not an empty
        // array.
        return TextUtils.isEmpty(push_tags) ? null : push_tags.split(",");
    }

    /**
     * 获取anti_hijacking
     *
     * @return 返回 anti_hijacking
     */
    public List<ConfigAntiHijacking> getAnti_hijacking() {
        return anti_hijacking;
    }

    /**
     * 设置anti_hijacking
     *
     * @param anti_hijacking
     *         对anti_hijacking进行赋值
     */
    public void setAnti_hijacking(List<ConfigAntiHijacking> anti_hijacking) {
        this.anti_hijacking = anti_hijacking;
    }

    public boolean isSuperfanApiV3() {
        return superfanApiV3;
    }

    public void setSuperfanApiV3(boolean superfanApiV3) {
        this.superfanApiV3 = superfanApiV3;
    }

}
