/*
 * Builds a signed GET request for a phone login. The map holds c_aver, mobile, app_ref, passcode
 * and t. signRequest signs the same five pairs through CertificationUtils, and the result is added
 * as c_sign. Set the fields first, since both the map and the signature read them when the bundle
 * is built. A time left at 0 is sent as "0". sn is stored but never sent.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.CertificationUtils;
import com.velrono.client.ParameterList;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetForceRegisterPhoneLoginParam extends AbstractRequestParams {

    private String phoneNum;
    private String passCode;
    private String ref;
    private long time;
    private String sn;

    public GetForceRegisterPhoneLoginParam(Context context) {
        super(context);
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

    /**
     * Builds a ParameterList that mirrors the map below, so any key or value change must be made
     * in both places for the signature to match the sent data. Returns null when signing throws
     * IllegalAccessException or a RuntimeException.
     */
    private String signRequest() {

        ParameterList params = new ParameterList();
        params.put("c_aver", "3.0");
        params.put("mobile", getPhoneNum());
        params.put("app_ref", getRef());
        params.put("passcode", getPassCode());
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
    	params.put("passcode", getPassCode());
    	params.put("t", String.valueOf(getTime()));
    	// Added last and left out of its own signature; null if signing failed.
    	params.put("c_sign", signRequest());
		return params;
    }

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
