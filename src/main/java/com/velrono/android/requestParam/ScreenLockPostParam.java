/*
 * Prepares a signed upload: body goes into the POST bundle, and the query carries t, id and, when
 * t and body are both non-empty, type plus a signature "smg". The signature is the MD5 hex digest
 * of a sample of body together with t and type, uppercased and then DES-encoded.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.dynamic.MD5;
import com.velrono.android.util.DES;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenLockPostParam extends AbstractJavaServerParams {
    public String id;
    public String t;
    public String body;
    public String uid;
    public String devid;
    public String type = "1";

    public ScreenLockPostParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("t", t);
        params.put("id", id);

        // Without t or body no signature is made and type is not sent either, because type is
        // added only after this check.
        if (TextUtils.isEmpty(t) || TextUtils.isEmpty(body)) {
            return params;
        }

        // 签名只取 body 的首尾各 50 个字符
        String s = "bd=";
        // For example, body "abc", t "9" and type "1" sign "bd=abc&t=9&type=1"; a 250-character
        // body contributes only characters 0–49 and 200–249.
        if (body.length() <= 100) {
            s += body;
        } else {
            s += body.substring(0, 50);
            s += body.substring(body.length() - 50, body.length());
        }

        params.put("type", type);

        s += "&t=" + t + "&type=" + type;
        String smg = MD5.hexdigest(s);
        try {
            smg = DES.encode("YOUR_DES_KEY", smg.toUpperCase());
            params.put("smg", smg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        if (body != null)
            param.putString("body", body);

        return param;
    }
}
