// Stand-in for the Taobao TAE SDK: the outcome of a Taobao logout.
package com.taobao.tae.sdk.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
