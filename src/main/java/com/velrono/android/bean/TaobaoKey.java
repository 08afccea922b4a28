/*
 * Reads two key and secret pairs, primary and secondary, from a response whose content field holds
 * JSON text. That text is parsed with JSONTokener, and each app_key and app_secret is passed
 * through DES.decodeValue. Both results get the updatetime value as their uuid. The method returns
 * a two-element array with primary first, or null when parent is null.
 */
package com.velrono.android.bean;

import com.velrono.android.util.DES;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TaobaoKey {
    public String key;
    public String secret;
    public String uuid;

    public static TaobaoKey[] extractFromJson(JSONObject parent)
            throws JSONException {
        TaobaoKey[] items = null;

        if (parent == null)
            return items;

        // updatetime, content, primary and secondary are required. A missing one throws
        // JSONException to the caller before any decoding happens.
        String uuid = parent.getString("updatetime");
        String content = parent.getString("content");
        JSONTokener parser = new JSONTokener(content);
        JSONObject parse;
        // nextValue returns whatever the text holds, so content that is not a JSON object makes
        // this cast throw ClassCastException.
        parse = (JSONObject) parser.nextValue();
        TaobaoKey item1 = new TaobaoKey();
        TaobaoKey item2 = new TaobaoKey();
        JSONObject child1 = parse.getJSONObject("primary");
        JSONObject child2 = parse.getJSONObject("secondary");
        // A failure while decoding is printed and not rethrown. Both objects are still returned,
        // and any field not reached stays null; for example, if the secondary secret fails,
        // item2.secret and item2.uuid are null.
        try {
            item1.key = DES.decodeValue("DES_KEY_PLACEHOLDER",
                    child1.getString("app_key"));
            item1.secret = DES.decodeValue("DES_KEY_PLACEHOLDER",
                    child1.getString("app_secret"));
            item1.uuid = uuid;

            item2.key = DES.decodeValue("DES_KEY_PLACEHOLDER",
                    child2.getString("app_key"));
            item2.secret = DES.decodeValue("DES_KEY_PLACEHOLDER",
                    child2.getString("app_secret"));
            item2.uuid = uuid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        items = new TaobaoKey[2];
        items[0] = item1;
        items[1] = item2;
        return items;
    }

}
