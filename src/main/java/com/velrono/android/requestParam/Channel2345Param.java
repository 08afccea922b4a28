/*
 * Builds a signed POST body for a channel request. It gathers app and channel ids, a seconds
 * timestamp, device identifiers and the model. It joins them in sorted key order, signs that
 * string with HMAC-SHA1, and returns every field plus the signature in a Bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.util.ChannelUtil;
import com.velrono.android.util.HMACSHA1;
import com.velrono.android.util.Utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Channel2345Param extends AbstractRequestParams {

    public Channel2345Param(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // No GET parameters are supplied. The request uses only the POST bundle.
        return null;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        // Index 0 is read as appid and index 1 as cid, so the array needs at least two entries.
        String[] strs = ChannelUtil.getChannelInfo(context);

        // time=当前时间（Unix Timestamp）
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);

        // cid=渠道ID（拉取渠道参数时获取）
        String cid = strs[1];

        // imei=imei号（明文传输）
        String imei = Utils.getIMEI(context);
        if (TextUtils.isEmpty(imei))
            imei = "";

        // mac=mac地址（明文传输）
        String mac = Utils.getMacAddress(context).toLowerCase();
        if (TextUtils.isEmpty(mac))
            mac = "";

        // iccid=iccid（明文传输）
        String iccid = Utils.getIccid(context);
        if (TextUtils.isEmpty(iccid))
            iccid = "";

        // imsi=imsi（明文传输）
        String imsi = Utils.getIMSI(context);
        if (TextUtils.isEmpty(imsi))
            imsi = "";

        // model=手机型号
        String model = android.os.Build.MODEL;

        // appid=appid（拉取渠道参数时获取）
        String appid = strs[0];

        // 构造用于签名的参数map
        Map<String, String> paramsForSign = new HashMap<String, String>();
        paramsForSign.put("time", time);
        paramsForSign.put("cid", cid);
        paramsForSign.put("imei", imei);
        paramsForSign.put("mac", mac);
        paramsForSign.put("iccid", iccid);
        paramsForSign.put("imsi", imsi);
        paramsForSign.put("model", model);
        paramsForSign.put("appid", appid);

        // 对参数名进行字典排序
        ArrayList<String> keysForSign = new ArrayList<String>();
        keysForSign.add("time");
        keysForSign.add("cid");
        keysForSign.add("imei");
        keysForSign.add("mac");
        keysForSign.add("iccid");
        keysForSign.add("imsi");
        keysForSign.add("model");
        keysForSign.add("appid");
        // Sorting gives appid, cid, iccid, imei, imsi, mac, model, time. The signed string
        // therefore reads "appid=...&cid=...&...&time=...", with values left unencoded. The server
        // must rebuild the same order to verify.
        Collections.sort(keysForSign);

        // 使用URL键值对的格式（即key1=value1&key2=value2…）拼接成字符串params
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keysForSign.size(); i++) {
            String k = keysForSign.get(i);
            sb.append(k);
            sb.append('=');
            sb.append(paramsForSign.get(k));
            if (i != (keysForSign.size() - 1))
                sb.append("&");
        }
        String paramsForSignStr = sb.toString();

        // 对params用HMAC_SHA1算法签名
        String appkey = "HMAC_KEY_PLACEHOLDER";
        String sign = "";
        try {
            // If signing throws, sign stays "" and the bundle is still built and returned.
            sign = HMACSHA1.getSignature(paramsForSignStr, appkey);
            // 去掉用到的编码转换工具的换行符
            sign = sign.replace("\n", "");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Carries the same eight values that were signed, plus sign, so server and client see
        // identical inputs.
        Bundle params = new Bundle();
        params.putString("time", time);
        params.putString("cid", cid);
        params.putString("imei", imei);
        params.putString("mac", mac);
        params.putString("iccid", iccid);
        params.putString("imsi", imsi);
        params.putString("model", model);
        params.putString("appid", appid);
        params.putString("sign", sign);
        return params;
    }

}
