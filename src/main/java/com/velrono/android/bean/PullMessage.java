package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message from the push server for the signed-in user. Types 1 and 2 have their own
 * notifications; types above 10 open url.
 */
public class PullMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private String title;
    private String content;
    private String url;
    private long interval;

    /**
     * Non-object entries are skipped; a null array gives an empty result.
     */
    public static PullMessage[] extractFromJsonArray(JSONArray array) {
        int n = array == null ? 0 : array.length();
        List<PullMessage> list = new ArrayList<PullMessage>();
        for (int i = 0; i < n; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                PullMessage msg = new PullMessage();
                msg.id = obj.optInt("id");
                msg.type = obj.optInt("type");
                msg.title = obj.optString("title");
                msg.content = obj.optString("content");
                msg.url = obj.optString("url", null);
                msg.interval = obj.optLong("interval");
                list.add(msg);
            }
        }
        return list.toArray(new PullMessage[list.size()]);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * The text sent with the click log.
     */
    @Override
    public String toString() {
        return "id=" + id + "&type=" + type + "&title=" + title + "&url=" + url;
    }
}
