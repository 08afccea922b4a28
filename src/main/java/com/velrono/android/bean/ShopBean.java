/*
 * Represents a shop with id, logo, name, velrono text, link, wap flag and icon. It is built
 * directly, by initFromJsonObject, or by the static extract methods. extractFromJson requires its
 * string keys and re-encodes the logo URL into ASCII. extractFromJsonNew also requires pic but
 * stores pic_large as given, and initFromJsonObject reads every key leniently. The array variants
 * pass each element through the matching single-object parser.
 */
package com.velrono.android.bean;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.JsonParser;
import com.velrono.android.util.PinyinUtils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBean extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = 1L;
	public ShopBean(){
		
	}
	public ShopBean(int id, String thumb, String name, String velrono, String url){
		this.id = id;
		this.thumb = thumb;
		this.name = name;
		setVelrono(velrono);
		this.url = url;
	}

	public ShopBean(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public ShopBean(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	  // 店铺ID
    public int id;
	// 店铺logo
	public String thumb; // pic_large
	// 店铺名称
	public String name;
	// 店铺返利
	public String velrono;
	// 店铺网站
	public String url;
	public int mIsOften;
	public String icon;
	public int mIsWap;



	/**
	 * Missing pic_large, name, velrono or goshoplink throws JSONException. id and iswap go through
	 * getIntSafe instead.
	 */
	public static ShopBean extractFromJson(JSONObject jsonObj)
			throws JSONException {
		ShopBean be = new ShopBean();
		String oldThumb = jsonObj.getString("pic_large");
		try {
			// The URL is split into parts and rebuilt through the multi-argument URI constructor,
			// which quotes characters that are illegal in a URI. toASCIIString then
			// percent-encodes non-ASCII text, so a space in the path becomes %20.
			URL url = new URL(oldThumb);
			URI uri = new URI(url.getProtocol(),
					url.getUserInfo(),
					url.getHost(), 
					url.getPort(),
					url.getPath(),
					url.getQuery(),
					url.getRef()	
					);
			be.thumb = uri.toASCIIString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		be.name = jsonObj.getString("name");
		be.setVelrono(jsonObj.getString("velrono"));
		be.url = jsonObj.getString("goshoplink");
		be.id = JsonParser.getIntSafe(jsonObj, "id");
		be.mIsWap = JsonParser.getIntSafe(jsonObj, "iswap");
		VelronoLog.d("ShopBean", be.url+","+be.velrono+","+be.mIsWap);
		return be;
	}

	public static ArrayList<ShopBean> extractFromJsonArray(JSONArray jsonArr)
			throws JSONException {
		ArrayList<ShopBean> shops = new ArrayList<ShopBean>();
		// An element that is not an object, or that lacks a required key, throws and discards the
		// whole list.
		for (int i = 0; i < jsonArr.length(); i++) {
			shops.add(extractFromJson(jsonArr.getJSONObject(i)));
		}
		return shops;
	}
	public static ArrayList<ShopBean> extractFromJsonArrayNew(JSONArray jsonArr)
			throws JSONException {
		ArrayList<ShopBean> shops = new ArrayList<ShopBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			shops.add(extractFromJsonNew(jsonArr.getJSONObject(i)));
		}
		return shops;
	}
	
	public static ShopBean extractFromJsonNew(JSONObject jsonObj)
			throws JSONException {
		ShopBean be = new ShopBean();
		// Unlike extractFromJson, pic_large is stored unencoded here, and pic is required as well.
		be.thumb = jsonObj.getString("pic_large");
		be.name = jsonObj.getString("name");
		be.velrono = jsonObj.getString("velrono");
		be.url = jsonObj.getString("goshoplink");
		be.id = JsonParser.getIntSafe(jsonObj, "id");
		be.mIsWap = JsonParser.getIntSafe(jsonObj, "iswap");
		be.icon = jsonObj.getString("pic");
		return be;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVelrono() {
		return velrono;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Equal only when url, thumb and name are all non-null here and equal to the other's. id,
	 * velrono, icon and flags are ignored, and if any of the three is null this equals nothing.
	 */
	@Override
	public boolean equals(Object o){
		if (o==null || !(o instanceof ShopBean))
			return false;
		ShopBean s = (ShopBean)o;
		if(url!=null && thumb!=null && 
				name!=null && url.equals(s.url) && 
				thumb.equals(s.thumb) && name.equals(s.name))
			return true;
		
		return false;
	}
	
	@Override
	public ShopBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// This is the lenient path: missing strings become empty and missing numbers 0. pic_large
		// is not URL-encoded.
		if (jsonObj==null)
			return null;
		else{
			thumb = jsonObj.optString("pic_large");
			name = jsonObj.optString("name");
			velrono = jsonObj.optString("velrono");
			url = jsonObj.optString("goshoplink");
			id = jsonObj.optInt("id");
			mIsWap = jsonObj.optInt("iswap");
			icon = jsonObj.optString("pic");
		}
		return this;
	}
	
	/**
	 * Lowercases whatever PinyinUtils returns for the name, so that result must be non-null.
	 */
	public String getPinyin() {
		return PinyinUtils.getInstance(VelronoApplication.instance).getPinyin(name).toLowerCase();
	}
}
