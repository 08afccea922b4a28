/*
 * Builds request parameters for the Java server. A GET map starts with the two shared entries src
 * and v. It then takes the subclass's entries from createGetRequestBundle, dropping any whose
 * value is null or empty. A POST bundle comes from createPostRequestBundle alone, with no shared
 * entries, and an empty Bundle replaces a null result.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.util.VelronoConfig;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求java server需要使用此类
 */
public abstract class AbstractJavaServerParams extends AbstractRequestParams {

	public AbstractJavaServerParams(Context context) {
		super(context);
	}

	@Override
	public final Map<String, String> getNetRequestGetBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		//填充公共参数
		fillCommonParams(params);
		//获取单独api部分参数
		Map<String, String> paramsMap = createGetRequestBundle();
		if (paramsMap != null) {
			Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(value)) {//排除value为空的参数
					params.put(key, value);
				}
			}
		}
		return params;
	}

	@Override
	public Bundle getNetRequestPostBundle() {
		Bundle paramsBundle = createPostRequestBundle();
		if (paramsBundle == null) {
			paramsBundle = new Bundle();
		}
		//java server的请求不用加公共参数
		return paramsBundle;
	}

	/**
	 * java server的公共参数，加入所有以java server为服务端协议的公共参数都在这里加入
	 * @param params
	 */
	private void fillCommonParams(Map<String, String> params) {
		params.put("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		params.put("v", VelronoConfig.APP_VERSION_CODE);
	}
}
