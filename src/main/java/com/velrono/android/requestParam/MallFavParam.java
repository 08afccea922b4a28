/*
 * Builds a request whose query carries uid, t and a signature "smg", and whose POST body carries
 * content. The signature comes from Utils.buildSmgMd5 over a separate map that also holds content
 * plus the source flag and version code from VelronoConfig, so it covers values that are not in
 * the query. generateContent produces the string meant for content.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.bean.Shop;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallFavParam extends AbstractJavaServerParams {

	private String uid;
	private String t;
	private String content;

	public MallFavParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		Map<String, String> params = new LinkedHashMap<String, String>();

		// This map is only the signature input and includes content, src and v; the query itself
		// sends just uid, t and smg.
		Map<String, String> paramsSmg = new LinkedHashMap<String, String>();
		paramsSmg.put("uid", uid);
		paramsSmg.put("t", t);
		paramsSmg.put("content", content);
		paramsSmg.put("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		paramsSmg.put("v", VelronoConfig.APP_VERSION_CODE);
		params.put("uid", uid);
		params.put("t", t);

		params.put("smg", Utils.buildSmgMd5(paramsSmg));

		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		Bundle params = new Bundle();
		params.putString("content", content);
		return params;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;

	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 将商城列表转换为 [{"type":..,"id":..}] 形式的JSON字符串
	 */
	public static String generateContent(List<Shop> shopList) {
		String content = "";
		if (shopList == null || shopList.size() == 0) {
			return "";
		}

		JSONArray arr = new JSONArray();
		for (Shop shop : shopList) {
			JSONObject obj = new JSONObject();
			// A shop whose put throws JSONException is left out of the array, and the loop goes on
			// with the next shop.
			try {
				obj.put("type", shop.getType());
				obj.put("id", shop.getId());
				arr.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		content = arr.toString();

		return content;
	}

}
