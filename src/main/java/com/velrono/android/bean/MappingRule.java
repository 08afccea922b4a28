/*
 * Holds one mapping rule read from JSON: a native name, the h5tonregular/h5tonfromat and
 * nativetoh5regular/nativetoh5fromat string pairs, and a strategy number compared with SHOW_H5 or
 * SHOW_NATIVE. initFromJsonObject copies each key into this instance and returns it.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class MappingRule extends JsonDataObject {
    public MappingRule() {
        super();
    }

    public MappingRule(String str) throws HttpException {
        super(str);
    }

    public MappingRule(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * These are the values expected in strategy. A missing strategy key reads as 0, which matches
     * neither.
     */
    public static final int SHOW_H5 = 1;
    public static final int SHOW_NATIVE = 2;
    
	private String nativeName;
	private String h5tonregular;
	private String h5tonfromat;
	private String nativetoh5regular;
	private String nativetoh5fromat;
	private int strategy;

    @Override
    public MappingRule initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        // A null object returns null and fills nothing.
        if (jsonObj == null) {
            return null;
        }

        MappingRule result = this;
        // Missing keys become empty text through optString, so after parsing the getters return
        // empty strings rather than null.
        this.nativeName = jsonObj.optString("nativeName");
        this.h5tonregular = jsonObj.optString("h5tonregular");
        this.h5tonfromat = jsonObj.optString("h5tonfromat");
        this.nativetoh5regular = jsonObj.optString("nativetoh5regular");
        this.nativetoh5fromat = jsonObj.optString("nativetoh5fromat");
        this.strategy = jsonObj.optInt("strategy");
        return result;
    }

    public String getNativeName() {
		return nativeName;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	public String getH5tonregular() {
		return h5tonregular;
	}

	public void setH5tonregular(String h5tonregular) {
		this.h5tonregular = h5tonregular;
	}

	public String getH5tonfromat() {
		return h5tonfromat;
	}

	public void setH5tonfromat(String h5tonfromat) {
		this.h5tonfromat = h5tonfromat;
	}

	public String getNativetoh5regular() {
		return nativetoh5regular;
	}

	public void setNativetoh5regular(String nativetoh5regular) {
		this.nativetoh5regular = nativetoh5regular;
	}

	public String getNativetoh5fromat() {
		return nativetoh5fromat;
	}

	public void setNativetoh5fromat(String nativetoh5fromat) {
		this.nativetoh5fromat = nativetoh5fromat;
	}

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }   
}
