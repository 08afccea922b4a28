/*
 * Builds a list of link entries (name, tag, description, URL and icon URL) from one array in a
 * parent object. The array is chosen by the version key, with normal as the fallback.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoItemBean {

    public String name;
    public String tag;
    public String desc;
    public String url;
    public String iconUrl;

    public static ArrayList<TaobaoItemBean> extractFromJson(
            JSONObject parent, String version) {
        JSONArray child = null;
        ArrayList<TaobaoItemBean> items = new ArrayList<TaobaoItemBean>();
        try {
            // The array named by version is tried first. If that key is missing or not an array,
            // normal is used, and if that also fails, an empty list is returned.
            child = parent.getJSONArray(version);
        } catch (JSONException e1) {
            try {
                child = parent.getJSONArray("normal");
            } catch (JSONException e) {
                return items;
            }
        }

        if (child != null) {
            for (int i = 0; i < child.length(); i++) {
                try {
                    JSONObject ob = child.getJSONObject(i);
                    TaobaoItemBean item = new TaobaoItemBean();
                    item.name = ob.getString("name");
                    // description is optional and leaves desc null when absent. name, url,
                    // icon_url and tag are required.
                    if (ob.has("description"))
                        item.desc = ob.getString("description");
                    item.url = ob.getString("url");
                    item.iconUrl = ob.getString("icon_url");
                    item.tag = ob.getString("tag");
                    // An entry is added only after every required field is read. A missing field
                    // throws before this line and the entry is dropped; for example, an entry
                    // without tag is skipped entirely.
                    items.add(item);
                } catch (JSONException e) {}

            }
        }
        
        return items;
    }
}
