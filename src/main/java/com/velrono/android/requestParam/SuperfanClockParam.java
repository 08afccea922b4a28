package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds alarm settings for one goods entry and sends gtime, bid, pid and set as GET parameters,
 * converted with String.valueOf, so unset fields go out as "0". No POST body is produced.
 */
public class SuperfanClockParam extends AbstractJavaServerParams {
    private int gtime;
    private int bid;// 要更新的闹钟的goods表id
    
    private long pid;
    private int set;// 是否关注此链接

    public int getGtime() {
        return gtime;
    }

    public void setGtime(int gtime) {
        this.gtime = gtime;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public SuperfanClockParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Every key is sent on every call; no value is checked or skipped.
        params.put("gtime", String.valueOf(this.gtime));
        params.put("bid", String.valueOf(this.bid));
        params.put("pid", String.valueOf(this.pid));
        params.put("set", String.valueOf(this.set));
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

}
