package com.velrono.android.bean;

import org.json.JSONObject;

/**
 * The answer to a cash request check: whether a pass code must be entered, and a remark to show.
 */
public class VerifyCode {

    private boolean needVerify;
    private String remark;

    /**
     * need_verify 1 asks for the pass code; remark stays null when absent.
     */
    public static VerifyCode extractFromJson(JSONObject jsonObj) {
        VerifyCode vc = new VerifyCode();
        vc.needVerify = jsonObj.optInt("need_verify") == 1;
        vc.remark = jsonObj.optString("remark", null);
        return vc;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public String getRemark() {
        return remark;
    }
}
