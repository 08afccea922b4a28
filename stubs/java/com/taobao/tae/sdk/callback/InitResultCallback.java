// Stand-in for the Taobao TAE SDK: the outcome of initialisation.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
