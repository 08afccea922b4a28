package com.velrono.android.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoRegexBean {

    private int updated;
    private String host;
    private String regex;

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public static List<TaobaoRegexBean> parseRegexs(String jsonString) {

        // Empty or null input and unparsable JSON both return null, whereas valid JSON with no
        // usable keys returns an empty list.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        List<TaobaoRegexBean> list = new ArrayList<TaobaoRegexBean>();
        JSONObject regexs = null;

        try {
            regexs = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        Iterator<?> hosts = regexs.keys();

        while (hosts.hasNext()) {

            String host = (String) hosts.next();
            if (!TextUtils.isEmpty(host) && regexs.optJSONArray(host) != null) {
                JSONArray arr = regexs.optJSONArray(host);
                for (int i = 0; i < arr.length(); i++) {
                    TaobaoRegexBean bean = new TaobaoRegexBean();
                    bean.setHost("http://" + host);
                    bean.setRegex(arr.optString(i));
                    bean.setUpdated(0);
                    list.add(bean);
                }
            }

        }

        return list;

    }

    public static Map<String, List<String>> listToMap(
            List<TaobaoRegexBean> list) {

        // Null or empty input returns null, not an empty map.
        if (list == null || list.size() == 0) {
            return null;
        }

        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (TaobaoRegexBean bean : list) {
            if (map.containsKey(bean.getHost())) {
                map.get(bean.getHost()).add(bean.getRegex());
            } else {
                List<String> strs = new ArrayList<String>();
                strs.add(bean.getRegex());
                map.put(bean.getHost(), strs);
            }
        }
        return map;
    }
}
