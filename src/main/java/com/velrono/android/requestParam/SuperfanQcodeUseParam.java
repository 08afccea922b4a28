package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 使用超返口令；uid、pid、t 由 smg 签名（同 MallFavParam）
 */
public class SuperfanQcodeUseParam extends AbstractJavaServerParams {

	public String uid;
	public String pid;
	public String t;

	public SuperfanQcodeUseParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();

		Map<String, String> paramsSmg = new LinkedHashMap<String, String>();
		paramsSmg.put("uid", uid);
		paramsSmg.put("pid", pid);
		paramsSmg.put("t", t);
		paramsSmg.put("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		paramsSmg.put("v", VelronoConfig.APP_VERSION_CODE);
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("t", t);

		params.put("smg", Utils.buildSmgMd5(paramsSmg));

		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}
}
