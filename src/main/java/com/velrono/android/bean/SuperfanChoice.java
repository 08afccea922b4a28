package com.velrono.android.bean;

import java.io.Serializable;

/**
 * One choice of an action's dialog: the button name and the link it opens.
 */
public class SuperfanChoice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
