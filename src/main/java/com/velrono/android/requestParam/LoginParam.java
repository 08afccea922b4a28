/*
 * Holds login input and turns it into GET query parameters, with no POST body. Account name,
 * password and app type come from the setters. Device number, flUuid and security id are read from
 * Utils, using the inherited context, at the moment the map is built. devicetype is fixed at "2",
 * and the passcode and sid pair is added only when a passcode is set.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginParam extends AbstractRequestParams {
    /** 帐号 */
    private String account_name;
    /** 密码 */
    private String userpw;
    /** 验证码 */
    private String passCode;
    /** sid */
    private String sid;
    /** 设备号.如IMEI */
    private String deviceno;
    /** flUuid */
    private String flUuid;
    /** 安全密匙 */
    private String security_id;
    /** APP类型 */
    private String apptype;
    /** 设备类型 */
    private String devicetype;

    public LoginParam(Context context) {
        super(context);
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getUserpw() {
        return userpw;
    }

    public void setUserpw(String userpw) {
        this.userpw = userpw;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getFlUuid() {
        return flUuid;
    }

    public void setFlUuid(String flUuid) {
        this.flUuid = flUuid;
    }

    public String getSecurity_id() {
        return security_id;
    }

    public void setSecurity_id(String security_id) {
        this.security_id = security_id;
    }

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("account_name", this.getAccount_name());
        params.put("userpw", this.getUserpw());
        // passcode and sid go together: a non-empty passcode adds both, even if sid is null, and
        // an empty passcode drops both.
        if (!TextUtils.isEmpty(this.getPassCode())) {
            params.put("passcode", this.getPassCode());
            params.put("sid", this.getSid());
        }
        // These three values come from Utils on every call, so whatever was passed to setDeviceno,
        // setFlUuid or setSecurity_id is not what gets sent.
        params.put("deviceno", Utils.getIMEI(context));
        params.put("flUuid", Utils.getUUID(context));
        params.put("security_id", Utils.getSrcureId(context));
        params.put("apptype", this.getApptype());
        // This is always "2", whatever setDevicetype was given.
        params.put("devicetype", String.valueOf(2));
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

}
