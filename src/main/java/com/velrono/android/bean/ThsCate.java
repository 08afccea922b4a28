/*
 * Holds one category entry (id, name, tag and zc_cid) parsed from JSON, and builds one from a
 * NineDotNineCatlogBean via thsCateAdapter.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ThsCate extends JsonDataObject implements Serializable {

	private static final long serialVersionUID = -2969940615387007778L;

    private int id;// 编号
	
	private String name;//名称
	
	private String tag;
	
	private int zc_cid;

    public ThsCate() {
    }

    public ThsCate(String jsonString) throws HttpException {
        super(jsonString);
    }

    public ThsCate(JSONObject obj) throws HttpException {
        super(obj);
    }


    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getZc_cid() {
		return zc_cid;
	}

	public void setZc_cid(int zc_cid) {
		this.zc_cid = zc_cid;
	}

    @Override
    public ThsCate initFromJsonObject(JSONObject obj)
            throws HttpException {
        if (obj == null)
            return null;
        
        // id falls back to 0, and name and tag to "", when the keys are missing.
        id = obj.optInt("id");
        name = obj.optString("name");
        tag = obj.optString("tag");
        // zc_cid defaults to -1 and keeps that value when getInt throws, which it does for a
        // missing key or a value that cannot be read as an int; {"zc_cid":"7"} still gives 7
        // because numeric strings are coerced.
        zc_cid = -1;
        try {
            zc_cid = obj.getInt("zc_cid");
        } catch (JSONException e) {
        }
        return this;
    }
    
    public static ThsCate thsCateAdapter(NineDotNineCatlogBean bean) {
		if (bean == null) {
			return null;
		}
		
		ThsCate cate = new ThsCate();
		
		// parseInt throws NumberFormatException unless the bean's id is an integer string; tag is
		// not set here and stays null.
		cate.setId(Integer.parseInt(bean.getId()));
		cate.setName(bean.getName());
		cate.setZc_cid(bean.getZcid());
		
		return cate;
	}
}
