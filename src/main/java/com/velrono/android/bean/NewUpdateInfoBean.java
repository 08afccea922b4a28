/*
 * Holds an update notice (id, title, content, button text, link and a persist flag) and converts
 * it to and from JSON. convertToString writes the same keys that extractFromJSON reads, so a bean
 * survives a round trip, except is_update, which neither method touches.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUpdateInfoBean implements Serializable {
    /**  消息版本 **/
    private String mid;
    /**是否更新**/
    private String is_update;
    /**是否持续提示**/
    private String mpersist;
    /**通知标题**/
    private String mtitle;
    /**通知内容**/
    private String mcontent;
    /**通知按钮**/
    private String mbutton;
    /**link跳转链接**/
    private String mlink;

    /**
     * 输入：NewUpdateInfoBean bean <br>
     * 功能：把对象转成JSON数据格式
     */
    public static String convertToString(NewUpdateInfoBean bean) {
        // putOpt leaves out any key whose value is null, so fields that were never set are simply
        // absent from the output string.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", bean.getMid());
            json.putOpt("button", bean.getMbutton());
            json.putOpt("content", bean.getMcontent());
            json.putOpt("link", bean.getMlink());
            json.putOpt("persist", bean.getMpersist());
            json.putOpt("title", bean.getMtitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 输入：JSONObject jsObj <br>
     * 功能：解析jsObj
     */
    public static NewUpdateInfoBean extractFromJSON(JSONObject jsObj) throws HttpException {
        // A bean is always returned, even when parsing fails, so callers cannot tell bad input
        // from an empty notice by a null check.
        NewUpdateInfoBean bean = new NewUpdateInfoBean();
        try {
            // optString returns an empty string, not null, for a missing key, so each field below
            // is set, to an empty string when its key is absent. A null jsObj throws here, the
            // empty catch swallows it, and the untouched bean with all fields null comes back.
            if (jsObj.optString("id") != null) {
                bean.setMbutton(jsObj.optString("button"));
                bean.setMcontent(jsObj.optString("content"));
                bean.setMid(jsObj.optString("id"));
                bean.setMlink(jsObj.optString("link"));
                bean.setMpersist(jsObj.optString("persist"));
                bean.setMtitle(jsObj.optString("title"));
            }
        } catch (Exception e) {
        }
        return bean;
    }

    private static final long serialVersionUID = 9003464752582879728L;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public String getMpersist() {
        return mpersist;
    }

    public void setMpersist(String mpersist) {
        this.mpersist = mpersist;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getMcontent() {
        return mcontent;
    }

    public void setMcontent(String mcontent) {
        this.mcontent = mcontent;
    }

    public String getMbutton() {
        return mbutton;
    }

    public void setMbutton(String mbutton) {
        this.mbutton = mbutton;
    }

    public String getMlink() {
        return mlink;
    }

    public void setMlink(String mlink) {
        this.mlink = mlink;
    }
}
