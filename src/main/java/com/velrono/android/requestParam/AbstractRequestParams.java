/*
 * Base for per-API request parameters. Each subclass supplies createGetRequestBundle and
 * createPostRequestBundle, and the getters here turn a null result into an empty LinkedHashMap or
 * Bundle. getNetRequestGetBundle then adds the shared client entries c_aver, c_src, c_v and devid.
 * The WithNoCommon and NoPrama GET variants return the subclass map without those entries. The
 * object also carries settings that callers read back: a cache callback, preLocal and a multipart
 * flag.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractRequestParams {
	protected Context context;
	/**
	 * Sent as the shared c_aver entry; it stays 1.0 until setC_aver changes it.
	 */
	private String c_aver = "1.0";
	private CallBack mCallBack; //回调接口
	private boolean isMultipart;//创建请求体的方式
	public static final String IS_MULTIPART = "is_multipart";
	public static final String IS_POST_BODY = "body";

	public AbstractRequestParams(Context context) {
		this.context = context;
		initParams();
	}

	private boolean preLocal;

	public boolean isPreLocal() {
		return preLocal;
	}

	public void setPreLocal(boolean preLocal) {
		this.preLocal = preLocal;
	}

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	private void initParams() {
	    
	}
	
	public String getC_aver() {
        return c_aver;
    }

    public void setC_aver(String c_aver) {
        this.c_aver = c_aver;
    }
	
	public boolean isMultipart() {
		return isMultipart;
	}

	public void setMultipart(boolean isMultipart) {
		this.isMultipart = isMultipart;
	}

	public Bundle getNetRequestPostBundle() {
		Bundle paramsBundle = createPostRequestBundle();
		if (paramsBundle == null) {
			paramsBundle = new Bundle();
		}
		return paramsBundle;
	}

	public final Bundle getNetNoPramaRequestPostBundle() {
		Bundle paramsBundle = createPostRequestBundle();
		if (paramsBundle == null) {
			paramsBundle = new Bundle();
		}
		return paramsBundle;
	}

	protected abstract Bundle createPostRequestBundle();



	/**
	 * The shared entries are put after the subclass's entries, so they replace any subclass value
	 * for c_aver, c_src, c_v or devid. Values are not filtered, so a null placed by the subclass
	 * stays in the map. The map that createGetRequestBundle returns is changed in place and handed
	 * back.
	 */
	public Map<String, String> getNetRequestGetBundle() {
		Map<String, String> paramsMap = createGetRequestBundle();
		if (paramsMap == null) {
			paramsMap = new LinkedHashMap<String, String>();
		}
		fillCommonParams(paramsMap);
		return paramsMap;
	}

	public Map<String, String> getNetRequestGetBundleWithNoCommon() {
	    Map<String, String> paramsMap = createGetRequestBundle();
	    if (paramsMap == null) {
	        paramsMap = new LinkedHashMap<String, String>();
	    }
	    return paramsMap;
	}
	
	public final Map<String, String> getNetNoPramaRequestGetBundle() {
		Map<String, String> paramsMap = createGetRequestBundle();
		if (paramsMap == null) {
			paramsMap = new LinkedHashMap<String, String>();
		}
		return paramsMap;
	}

	protected abstract Map<String, String> createGetRequestBundle();

	private void fillCommonParams(Bundle params) {
		params.putString("c_aver", getC_aver());
		params.putString("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		params.putString("c_v", VelronoConfig.APP_VERSION_CODE);
		params.putString("devid",
				VelronoApplication.apiContext.getDeviceId() == null ? "" : VelronoApplication.apiContext.getDeviceId());
		params.putBoolean("is_multipart",isMultipart);
	}

	private void fillCommonParams(Map<String, String> params) {
		params.put("c_aver", getC_aver());
		params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		params.put("c_v", VelronoConfig.APP_VERSION_CODE);
		// A null device id is turned into an empty string, so devid is always present in the map.
		params.put("devid",
				VelronoApplication.apiContext.getDeviceId() == null ? "" : VelronoApplication.apiContext.getDeviceId());
	}

	public interface CallBack {
		public void showCache(Object obj);
	}
}
