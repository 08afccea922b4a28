// Stand-in for the Taobao TOP SDK: the registered app keys; no TOP server is reachable, so there is no authorization page and API calls fail through the listener.
package com.taobao.top.android;

import android.content.Context;

import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.auth.AccessToken;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {

    private static final Map<String, TopAndroidClient> CLIENTS = new HashMap<String, TopAndroidClient>();

    public static class Env {
        /** No TOP authorization server is available. */
        public String getAuthUrl() {
            return null;
        }
    }

    private final String appKey;
    private final String redirectURI;

    private TopAndroidClient(String appKey, String redirectURI) {
        this.appKey = appKey;
        this.redirectURI = redirectURI;
    }

    public static synchronized void registerAndroidClient(Context context, String appKey, String appSecret,
            String redirectURI) {
        CLIENTS.put(appKey, new TopAndroidClient(appKey, redirectURI));
    }

    /** The client registered for appKey, or null. */
    public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return CLIENTS.get(appKey);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectURI() {
        return redirectURI;
    }

    public Env getEnv() {
        return new Env();
    }

    public Map<String, String> getProtocolParams() {
        return new HashMap<String, String>();
    }

    public Date getTime() {
        return new Date();
    }

    public void addAccessToken(AccessToken token) {
    }

    public void api(TopParameters params, long userId, TopApiListener listener, boolean async) {
        listener.onException(new IOException("TOP API not available"));
    }
}
