package com.velrono.android.bean;

/**
 * A local reminder: the row id, the [x] link it opens, and for sale reminders the sale id, product id and key.
 */
public class AlarmInfo {
    private int id;
    private String ifanli;
    private String sfid;
    private String pid;
    private String key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIfanli() {
        return ifanli;
    }

    public void setIfanli(String ifanli) {
        this.ifanli = ifanli;
    }

    public String getSfid() {
        return sfid;
    }

    public void setSfid(String sfid) {
        this.sfid = sfid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
