package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A notice from the push server, shown once as a dialog with one button.
 */
public class NewsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private String button;

    /**
     * Reads the notice from the reply's "data" object; returns null when there is none.
     */
    public static NewsBean extractFromJSON(JSONObject obj) {
        JSONObject data = obj == null ? null : obj.optJSONObject("data");
        if (data == null) {
            return null;
        }
        NewsBean bean = new NewsBean();
        bean.id = data.optString("id");
        bean.title = data.optString("title");
        bean.content = data.optString("content");
        bean.button = data.optString("button");
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButton() {
        return button;
    }
}
