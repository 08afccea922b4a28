package com.velrono.android.activity;

/**
 * Gets the Taobao return url when the browser reaches it.
 */
public interface TaobaoUrlListener {
    void fetchUrl(String url);
}
