/*
 * Parses withdrawal accounts from JSON into beans that hold a method, a bank and an account
 * string. extractFromJsonArray walks the array and hands each element to extractFromJsonAccount,
 * which fills the three fields from fixed keys. The constructors and setters allow building a bean
 * without any JSON.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashAccountBean {
    /**
     * 结算方式
     */
    private String paymethod;

    /**
     * 账号所属银行
     */
    private String paybank;

    /**
     * 账号本身
     */
    private String payaccount;
    
    
    
    public CashAccountBean() {
    }

    public CashAccountBean(String paymethod, String paybank, String payaccount) {
        this.paymethod = paymethod;
        this.paybank = paybank;
        this.payaccount = payaccount;
    }

    /**
     * 从{@link JSONArray}中解析提现的账号数据，并存入到 {@link ArrayList}
     * @param jsonArr
     * @return 提现的账号 {@link ArrayList}
     * @throws JSONException
     */
    public static ArrayList<CashAccountBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        // An empty array yields an empty list. The first element that is not an object, or that
        // lacks a key, throws JSONException out of the loop, so no partial list is returned.
        ArrayList<CashAccountBean> records = new ArrayList<CashAccountBean>();
        for(int i=0;i<jsonArr.length();i++) {
            records.add(CashAccountBean.extractFromJsonAccount(jsonArr.getJSONObject(i)));
        }
        return records;
    }

    /**
     * 从{@link JSONObject}中解析出账号信息
     * @param jsonObj
     * @return
     * @throws JSONException
     */
    public static CashAccountBean extractFromJsonAccount(JSONObject jsonObj) throws JSONException {
        CashAccountBean be = new CashAccountBean();
        // All three keys are required: getString throws JSONException when any of them is missing,
        // and the half-built bean is dropped.
        be.paymethod = jsonObj.getString("pay_method");
        be.paybank = jsonObj.getString("pay_bank");
        be.payaccount = jsonObj.getString("pay_account");
        return be;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getPaybank() {
        return paybank;
    }

    public void setPaybank(String paybank) {
        this.paybank = paybank;
    }

    public String getPayaccount() {
        return payaccount;
    }

    public void setPayaccount(String payaccount) {
        this.payaccount = payaccount;
    }

}
