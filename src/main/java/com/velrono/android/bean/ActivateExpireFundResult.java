/*
 * Parses a JSON reply into two integer amounts, velrono and jifen, via initFromJsonObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ActivateExpireFundResult extends JsonDataObject {
	
	private int velrono;
	
	private int jifen;
	
	public ActivateExpireFundResult() {
		
	}
	
	public ActivateExpireFundResult(String jsonStr) throws HttpException {
		super(jsonStr);
	}
	
	public ActivateExpireFundResult(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
		// A null object returns null and leaves both fields untouched; otherwise optInt sets 0 for
		// a missing or non-numeric key, so {"velrono":5} gives velrono 5 and jifen 0.
		if (jsonObj == null)return null;
		velrono = jsonObj.optInt("velrono");
		jifen = jsonObj.optInt("jifen");
		return this;
	}

	public int getVelrono() {
		return velrono;
	}

	public void setVelrono(int velrono) {
		this.velrono = velrono;
	}

	public int getJifen() {
		return jifen;
	}

	public void setJifen(int jifen) {
		this.jifen = jifen;
	}

}
