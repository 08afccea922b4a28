/*
 * Reads an unlock upload response: a status code plus, under "data", a price and a
 * startTime/endTime window inside "nextEffTime". The class also stores or reloads the raw JSON in
 * a per-id file. save2File and readFromFile build the same file name from the id, and readFromFile
 * parses the stored text back through the String constructor.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class UnlockVelronoUploadBean extends JsonDataObject{
	private final String TAG = "UnlockVelronoUploadBean";
	/**
	 * status is stored as the text form of an int, so a response with "status":1 yields "1",
	 * matching this value.
	 */
	public static final String SUCCESS = "1";

	// 待解锁会员账户状态
	private String status;
	
	// 价格
	private String price;
	
	// 返利信息提示信息
	private String tip;
	
	// 当返的返利，将在这个时间之后领取
	private long startTime;
	
	// 领取当返返利的结束时间（可以不填）
	private long endTime;


	public UnlockVelronoUploadBean(String jsonString) throws HttpException {
		super(jsonString);
	}

	public UnlockVelronoUploadBean(JSONObject obj) throws HttpException {
		super(obj);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject obj) throws HttpException {
		if (obj == null) {
			return null;
		}
		
		// optInt gives 0 when status is missing or not numeric, so such a response yields "0"
		// rather than null.
		status = String.valueOf(obj.optInt("status"));
		JSONObject dataobj = obj.optJSONObject("data");
		// Without a "data" object price stays null; without "nextEffTime" both times stay 0.
		if (dataobj != null) {
			price = dataobj.optString("price");
			JSONObject nxefftime = dataobj.optJSONObject("nextEffTime");
			if (nxefftime != null) {
				startTime = nxefftime.optLong("startTime");
				endTime = nxefftime.optLong("endTime");
			}
		}
		return this;
	}
	
	/**
	 * File name is keyed by id. For example, id "42" gives "UnlockVelronoUploadBean_type5_42.txt",
	 * so the save and the read must use the same id.
	 */
	public static void save2File(Context context, String content, String id, boolean flag) {
		
		String filename = "UnlockVelronoUploadBean_type5_" + id + ".txt";
		save2File(context, content, filename);
	}
	
	public static UnlockVelronoUploadBean readFromFile(Context context, String id, boolean flag) {
		
		String filename = "UnlockVelronoUploadBean_type5_" + id + ".txt";
		String jsonStr = readFromFile(context, filename);
		UnlockVelronoUploadBean bean = null;
		// Empty or null text and any HttpException from parsing both leave bean null, so callers
		// get null rather than an exception.
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				bean = new UnlockVelronoUploadBean(jsonStr);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		} 
		return bean;
	}

}
