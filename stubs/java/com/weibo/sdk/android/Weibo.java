// Stand-in for the Weibo SDK: the app's Weibo registration (key and redirect URL).
package com.weibo.sdk.android;

public class Weibo {

    private Weibo() {
    }

    public static Weibo getInstance(String appKey, String redirectUrl) {
        return new Weibo();
    }
}
