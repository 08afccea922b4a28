/*
 * Reads three optional description blocks, expire_apply, expire_reply and expire_rule, each
 * holding title, content and action strings, and flattens them into nine fields.
 * initFromJsonObject is the only parser, and every other member is a plain accessor for one of
 * those fields.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ExpireFundDesc extends JsonDataObject {

    /**
     * Each group of three fields stays null when its block is missing or is not an object, and
     * becomes an empty string when the block exists but lacks that key.
     */
    private String expire_apply_title;
    private String expire_apply_content;
    private String expire_apply_action;
    private String expire_reply_title;
    private String expire_reply_content;
    private String expire_reply_action;
    private String expire_rule_title;
    private String expire_rule_content;
    private String expire_rule_action;

    public ExpireFundDesc() {

    }

    public ExpireFundDesc(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ExpireFundDesc(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ExpireFundDesc initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        // A null input returns null instead of this, so callers that chain the result must check
        // it.
        if (jsonObj == null) {
            return null;
        }
        // The three blocks are read independently, so a missing expire_apply does not stop
        // expire_reply or expire_rule from being read.
        JSONObject expire_apply = jsonObj.optJSONObject("expire_apply");
        if (null != expire_apply) {
            expire_apply_title = expire_apply.optString("title");
            expire_apply_content = expire_apply.optString("content");
            expire_apply_action = expire_apply.optString("action");
        }

        JSONObject expire_reply = jsonObj.optJSONObject("expire_reply");
        if (null != expire_reply) {
            expire_reply_title = expire_reply.optString("title");
            expire_reply_content = expire_reply.optString("content");
            expire_reply_action = expire_reply.optString("action");
        }

        // A key holding a non-object value, such as a plain string, is treated as absent because
        // optJSONObject yields null for it.
        JSONObject expire_rule = jsonObj.optJSONObject("expire_rule");
        if (null != expire_rule) {
            expire_rule_title = expire_rule.optString("title");
            expire_rule_content = expire_rule.optString("content");
            expire_rule_action = expire_rule.optString("action");
        }
        return this;
    }

    /**
     * Accessors for the expire_apply block return whatever the last parse or setter stored, or
     * null before either.
     */
    public String getExpire_apply_title() {
        return expire_apply_title;
    }

    public void setExpire_apply_title(String expire_apply_title) {
        this.expire_apply_title = expire_apply_title;
    }

    public String getExpire_apply_content() {
        return expire_apply_content;
    }

    public void setExpire_apply_content(String expire_apply_content) {
        this.expire_apply_content = expire_apply_content;
    }

    public String getExpire_apply_action() {
        return expire_apply_action;
    }

    public void setExpire_apply_action(String expire_apply_action) {
        this.expire_apply_action = expire_apply_action;
    }

    /**
     * Accessors for the expire_reply block follow the same null-until-filled rule.
     */
    public String getExpire_reply_title() {
        return expire_reply_title;
    }

    public void setExpire_reply_title(String expire_reply_title) {
        this.expire_reply_title = expire_reply_title;
    }

    public String getExpire_reply_content() {
        return expire_reply_content;
    }

    public void setExpire_reply_content(String expire_reply_content) {
        this.expire_reply_content = expire_reply_content;
    }

    public String getExpire_reply_action() {
        return expire_reply_action;
    }

    public void setExpire_reply_action(String expire_reply_action) {
        this.expire_reply_action = expire_reply_action;
    }

    /**
     * Accessors for the expire_rule block follow the same null-until-filled rule.
     */
    public String getExpire_rule_title() {
        return expire_rule_title;
    }

    public void setExpire_rule_title(String expire_rule_title) {
        this.expire_rule_title = expire_rule_title;
    }

    public String getExpire_rule_content() {
        return expire_rule_content;
    }

    public void setExpire_rule_content(String expire_rule_content) {
        this.expire_rule_content = expire_rule_content;
    }

    public String getExpire_rule_action() {
        return expire_rule_action;
    }

    public void setExpire_rule_action(String expire_rule_action) {
        this.expire_rule_action = expire_rule_action;
    }

}
