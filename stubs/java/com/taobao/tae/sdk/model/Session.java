// Stand-in for the Taobao TAE SDK: the Taobao login session; no one is signed in.
package com.taobao.tae.sdk.model;

public class Session {

    public boolean isLogin() {
        return false;
    }

    public long getLoginTime() {
        return 0L;
    }

    public String getUserId() {
        return null;
    }

    public User getUser() {
        return null;
    }
}
