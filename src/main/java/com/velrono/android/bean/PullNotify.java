package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A marketing notice from the push server. A notice with a time ("yyyy:MM:dd:HH:mm:ss") is shown
 * by an alarm at that time; one without is shown at once.
 */
public class PullNotify {

    private String id;
    private String title;
    private String content;
    private String link;
    private String time;
    private String type;
    private long interval;

    /**
     * Non-object entries are skipped; a null array gives an empty result.
     */
    public static PullNotify[] extractFromJsonArray(JSONArray array) {
        int n = array == null ? 0 : array.length();
        List<PullNotify> list = new ArrayList<PullNotify>();
        for (int i = 0; i < n; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                PullNotify notify = new PullNotify();
                notify.id = obj.optString("id");
                notify.title = obj.optString("title");
                notify.content = obj.optString("content");
                notify.link = obj.optString("link");
                notify.time = obj.optString("time");
                notify.type = obj.optString("type");
                notify.interval = obj.optLong("interval");
                list.add(notify);
            }
        }
        return list.toArray(new PullNotify[list.size()]);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
