/*
 * Builds a signed GET request for phone registration. The map holds c_aver, mobile, app_ref, npw,
 * rand_code, userpassword and t. Note that passCode is sent under the key rand_code and password
 * under userpassword. signRequest signs those same seven pairs through CertificationUtils, and the
 * result is appended as c_sign. Fields must be set before the bundle is requested, because the map
 * and the signature both read them then. sn is stored but never sent.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.CertificationUtils;
import com.velrono.client.ParameterList;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetForceRegisterPhoneRegParam extends AbstractRequestParams {

    private String phoneNum;
    private String passCode;
    private String password;
    private String npw;
    private String ref;
    private long time;
    private String sn;

    public GetForceRegisterPhoneRegParam(Context context) {
        super(context);
    }

    public String getNpw() {
        return npw;
    }

    public void setNpw(String npw) {
        this.npw = npw;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String num) {
        this.phoneNum = num;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Mirrors the seven pairs put in createGetRequestBundle. Editing one list without the other
     * makes the signature cover different values from those sent. Any IllegalAccessException or
     * RuntimeException from signing is printed and turned into a null return.
     */
    private String signRequest() {

        ParameterList params = new ParameterList();
        params.put("c_aver", "3.0");
        params.put("mobile", getPhoneNum());
        params.put("app_ref", getRef());
        params.put("npw", getNpw());
        params.put("rand_code", getPassCode());
        params.put("userpassword", getPassword());
        params.put("t", String.valueOf(getTime()));

        try {
            return CertificationUtils.getInstance(context).signRequest(params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
    	Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("c_aver", "3.0");
        params.put("mobile", getPhoneNum());
        params.put("app_ref", getRef());
        params.put("npw", getNpw());
        params.put("rand_code", getPassCode());
        params.put("userpassword", getPassword());
        params.put("t", String.valueOf(getTime()));
        // Added after all signed pairs; it holds null if signRequest failed.
        params.put("c_sign", signRequest());
		return params;
    }

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
