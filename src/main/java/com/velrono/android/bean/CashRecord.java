/*
 * Parses withdrawal records from JSON into CashRecord objects, one per array element.
 * extractFromJsonArray loops over the array and delegates each object to extractFromJsonRecord.
 * That method reads the fields in a fixed order, fills in a bank name from app string resources
 * when the server sends none, and turns a blank reason into null. toString lists every field.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashRecord {
    /**
     * The parsers in this class never assign type, so every record they build keeps MONEY. FB can
     * only come from code outside this class writing the public field.
     */
    public static final int MONEY = 1;
    public static final int FB = 2;
    /**
     * 提现记录类型：1，MONEY；2，FB
     */
    public int type = MONEY;
    
    /**
     * 提现记录行号
     */
    private String rowNum;

    /**
     * 发起提现的时间
     */
    private String wdate;
    
    /**
     * 提现的当前状态
     */
    private String stat;

    /**
     * 提现的数量
     */
    private String velrono;

    /**
     * 手续费
     */
    private String fee;
    
    /**
     * 提现时间
     */
    private String fdate;
    
    /**
     * 提现方式
     */
    private String payname;
    
    /**
     * 提现用的账号
     */
    private String banknum;
    
    /**
     * 提现用的银行名称
     */
    private String bankname;
    
    /**
     * 提现失败的原因
     */
    private String reason;
    
    /**
     * 提现状态
     */
    private String status;
    
    /**
     * 从{@link JSONArray} 中解析提现记录为{@link ArrayList}，并返回{@link ArrayList}
     * @param jsonArr
     * @return ArrayList<CashRecord>
     * @throws JSONException
     */
    public static ArrayList<CashRecord> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        ArrayList<CashRecord> records = new ArrayList<CashRecord>();
        for(int i=0;i<jsonArr.length();i++) {
            // Each element must be an object, or getJSONObject throws and the whole list is lost.
            // Missing keys inside a record do not throw here, because extractFromJsonRecord
            // catches them.
            records.add(extractFromJsonRecord(jsonArr.getJSONObject(i)));
        }
        return records;
    }
    
    /**
     * 从{@link JSONObject} 中解析提现记录{@link CashRecord}，并返回{@link CashRecord} 
     * @param jsonObj
     * @return CashRecord 直接返回
     * @throws JSONException
     */
    public static CashRecord extractFromJsonRecord(JSONObject jsonObj) throws JSONException {
        CashRecord be = new CashRecord();
        // Fields are read in this order, and the catch below ends reading at the first failure. A
        // missing key such as "fee" leaves fee and every later field null, while earlier fields
        // keep their values, and the partly filled record is still returned.
        try {
			be.rowNum = jsonObj.getString("rowNum");
			be.wdate = jsonObj.getString("wdate");
			be.stat = jsonObj.getString("stat");
			be.velrono = jsonObj.getString("velrono");
			be.fee = jsonObj.getString("fee");
			be.fdate = jsonObj.getString("fdate");
			be.payname = jsonObj.getString("payname");
			be.banknum = jsonObj.getString("banknum");
			be.bankname = jsonObj.getString("bankname");
			// A blank bank name, or the literal text "null", triggers a fallback that is chosen
			// from the account number.
			if(TextUtils.isEmpty(be.bankname) || be.bankname.equals("null")) {
				// Example: a banknum that passes Utils.validateMail or Utils.validatePhone gets
				// the R.string.zhifubao text. Any other value, such as a card number, gets "**"
				// followed by the R.string.bank text.
				if(Utils.validateMail(be.banknum) || Utils.validatePhone(be.banknum)) {
					// VelronoApplication.instance must be set before parsing, or this line throws
					// and the catch swallows the exception.
					be.bankname = VelronoApplication.instance.getString(R.string.zhifubao);
				} else {
					be.bankname = "**" + VelronoApplication.instance.getString(R.string.bank);
				}
			}
			be.reason = jsonObj.getString("reason");
			// Blank reasons and "null" text become real null, so a single null check covers every
			// case where no reason was given.
			if(TextUtils.isEmpty(be.reason) || be.reason.equals("null")) {
				be.reason = null;
			}
			be.status = jsonObj.getString("status");
		} catch (Exception e) {
		}
        return be;
    }

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public String getWdate() {
        return wdate;
    }

    public void setWdate(String wdate) {
        this.wdate = wdate;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFdate() {
        return fdate;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getBanknum() {
        return banknum;
    }

    public void setBanknum(String banknum) {
        this.banknum = banknum;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // type appears as its int value, 1 or 2. The other fields appear as stored, with null
        // shown as "null".
        return "CashRecord [type=" + type + ", rowNum=" + rowNum + ", wdate="
                + wdate + ", stat=" + stat + ", velrono=" + velrono + ", fee=" + fee
                + ", fdate=" + fdate + ", payname=" + payname + ", banknum="
                + banknum + ", bankname=" + bankname + ", reason=" + reason
                + ", status=" + status + "]";
    }
    
    
}
