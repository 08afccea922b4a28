/*
 * Supplies GET parameters for a channel request, and the base class then adds the shared c_aver,
 * c_src, c_v and devid entries. The two time fields fall back to "0" when unset. uid is filled
 * only when the login check passes, and hp is sent only when it is non-empty. No POST body is
 * built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetChannelsParam extends AbstractRequestParams{
	
	private String last_visit_api_time;
	private String open_app_time;
	private String hp;

	public GetChannelsParam(Context context) {
		super(context);
	}

	public String getLast_visit_api_time() {
		// An unset or empty value is replaced by "0" and stored in the field, so later calls also
		// return "0".
		if (TextUtils.isEmpty(last_visit_api_time)) {
			last_visit_api_time = "0";
		}
		return last_visit_api_time;
	}

	public void setLast_visit_api_time(String last_visit_api_time) {
		this.last_visit_api_time = last_visit_api_time;
	}

	public String getOpen_app_time() {
		if (TextUtils.isEmpty(open_app_time)) {
			open_app_time = "0";
		}
		return open_app_time;
	}

	public void setOpen_app_time(String open_app_time) {
		this.open_app_time = open_app_time;
	}
	
	public String getHp() {
		return hp;
	}

	public void setHp(String hp) {
		this.hp = hp;
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("position", "2");
		params.put("platform", "android");
		params.put("open_app_time", getOpen_app_time());
		params.put("last_visit_api_time", getLast_visit_api_time());
		params.put("mc", Utils.getMarketId(context));
		// Empty string when the login check fails, so the uid key is always present.
		params.put("uid", Utils.isUserOAuthValid() ? "" +VelronoApplication.userAuthdata.id : "");
		if (!TextUtils.isEmpty(hp)) {
			params.put("hp", hp);
		}
		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

}
