/*
 * Builds a signed GET request that asks for a verification code to be sent to a phone. The map
 * holds c_aver, mobile, pos, app_ref, step and t, and c_sign is computed by CertificationUtils
 * over the same six pairs. The int and long fields are sent as decimal strings, so unset ones go
 * out as "0". All fields should be set before the bundle is built, because the map and the
 * signature both read them at that moment.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.CertificationUtils;
import com.velrono.client.ParameterList;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetForceRegisterSendVerifyCode2PhoneParam extends AbstractRequestParams {

    private String phoneNum;
    private String ref;
    private int position;
    private long time;
    private int step;

    public GetForceRegisterSendVerifyCode2PhoneParam(Context context) {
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

    public void setPhone(String phone) {
        this.phoneNum = phone;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Mirrors the six pairs put in createGetRequestBundle, including pos and step as decimal
     * strings. The two lists must stay identical for the signature to match. Returns null if
     * signing throws IllegalAccessException or a RuntimeException.
     */
    private String signRequest() {

        ParameterList params = new ParameterList();
        params.put("c_aver", "3.0");
        params.put("mobile", getPhoneNum());
        params.put("pos", String.valueOf(getPosition()));
        params.put("app_ref", getRef());
        params.put("step", String.valueOf(getStep()));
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
    	params.put("pos", String.valueOf(getPosition()));
    	params.put("app_ref", getRef());
    	params.put("step", String.valueOf(getStep()));
    	params.put("t", String.valueOf(getTime()));
    	// Added last, outside the signed set; null when signRequest failed.
    	params.put("c_sign", signRequest());
		return params;
    }

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
