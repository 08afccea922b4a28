/*
 * Models a shop entry whose type, name, velrono text, id, action and image are filled from a JSON
 * object by initFromJsonObject. localType and isFav are never read from JSON; callers set them
 * through their setters. Equality depends only on type and name, and getPinyin derives a lowercase
 * pinyin form of the name.
 */
package com.velrono.android.bean;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.PinyinUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Shop extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 历史搜索记录 */
	public static final int TYPE_HISTORY = 100;

	/** 普通shop */
	public static final int LOCAL_TYPE_NORMAL = 0;

	/** 热门shop */
	public static final int LOCAL_TYPE_HOT = 1;

	/** 特殊入口shop */
	public static final int LOCAL_TYPE_SPECIAL = 2;

	/** 收藏的shop */
	public static final int LOCAL_TYPE_FAV_LIST = 3;

	/** 搜索历史的shop */
	public static final int LOCAL_TYPE_SEARCH_HISTORY = 4;

	private int id;

	private int type;

	private String name;

	private String velrono;

	private SuperfanActionBean action;

	private ImageBean img;

	// 标识在此客户端中的分类，是热门还是特殊入口还是普通
	private int localType;

	/** 是否是已经添加收藏的shop */
	private boolean isFav;

	public Shop() {
	}

	public Shop(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public Shop(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public Shop initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// A null object leaves every field untouched and returns null instead of this.
		if (jsonObj == null) {
			return null;
		} else {

			// opt getters never throw: missing keys give 0 for type and id and an empty string for
			// name and velrono.
			type = jsonObj.optInt("type");
			name = jsonObj.optString("name");
			velrono = jsonObj.optString("velrono");
			id = jsonObj.optInt("id");

			// Nested action and img are built only when the key holds an object; otherwise the
			// field keeps its previous value, which is null on a fresh instance.
			JSONObject actionObj = jsonObj.optJSONObject("action");
			if (actionObj != null)
				action = new SuperfanActionBean(actionObj);

			JSONObject imgObj = jsonObj.optJSONObject("img");
			if (imgObj != null)
				img = new ImageBean(imgObj);
		}
		return this;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public SuperfanActionBean getAction() {
		return action;
	}

	public void setAction(SuperfanActionBean action) {
		this.action = action;
	}

	public ImageBean getImg() {
		return img;
	}

	public void setImg(ImageBean img) {
		this.img = img;
	}

	public int getLocalType() {
		return localType;
	}

	public void setLocalType(int localType) {
		this.localType = localType;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	/**
	 * Equal when both have the same type and this name is non-null and equal to the other's. id,
	 * velrono, action and img are ignored, and a null name here makes the result false for every
	 * argument.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Shop) {
			Shop temp = (Shop) o;
			if (temp.getType() == this.type && name != null &&
					name.equals(temp.getName()))
				return true;
		}
		return false;
	}

	/**
	 * Lowercases whatever PinyinUtils returns for the name, so that result must be non-null.
	 */
	public String getPinyin() {
		return PinyinUtils.getInstance(VelronoApplication.instance).getPinyin(name).toLowerCase();
	}

}
