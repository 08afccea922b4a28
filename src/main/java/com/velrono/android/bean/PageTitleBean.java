package com.velrono.android.bean;

/**
 * A rule for the title bar of web pages: page name, url rule, state and title.
 */
public class PageTitleBean {
    private String name;
    private String rule;
    private String state;
    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
