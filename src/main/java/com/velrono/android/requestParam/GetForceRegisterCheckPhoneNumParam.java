/*
 * Builds a signed GET request for the phone-number check. createGetRequestBundle puts c_aver,
 * mobile, t and app_ref, then adds c_sign. signRequest computes c_sign through CertificationUtils
 * over the same four pairs. Set the fields before asking for the bundle, because both the map and
 * the signature read them at that moment. sn is stored but never sent.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.CertificationUtils;
import com.velrono.client.ParameterList;

import java.util.LinkedHashMap;
import java.util.Map;

// 检查手机号码是否已经注册或者已绑定
public class GetForceRegisterCheckPhoneNumParam extends AbstractRequestParams {

    private String PhoneNum;
    private String ref;
    private String sn;
    private long time;

    public GetForceRegisterCheckPhoneNumParam(Context context) {
        super(context);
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

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Signs a separate ParameterList that mirrors the map built below. Keep the keys and values of
     * both in step, or the signature will cover different data from what is sent. Returns null if
     * signing throws IllegalAccessException or a RuntimeException.
     */
    private String signRequest() {
        
        ParameterList params = new ParameterList();
        params.put("c_aver", "3.0");
        params.put("mobile", getPhoneNum());
        params.put("t", String.valueOf(getTime()));
        params.put("app_ref", getRef());
        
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
    	params.put("t", String.valueOf(getTime()));
    	params.put("app_ref", getRef());
    	// Put last, after the signed pairs; if signing failed, the value is null.
    	params.put("c_sign", signRequest());
		return params;
    }

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
