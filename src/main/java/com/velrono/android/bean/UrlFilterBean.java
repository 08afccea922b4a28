package com.velrono.android.bean;

/**
 * A pair of url patterns: pages matching current may open links matching target.
 */
public class UrlFilterBean {
    private String current;
    private String target;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
