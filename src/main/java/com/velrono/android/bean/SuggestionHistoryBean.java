package com.velrono.android.bean;

/**
 * One search history row: the keyword (content) and its catalog (title).
 */
public class SuggestionHistoryBean {
    private String title;
    private String content;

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
}
