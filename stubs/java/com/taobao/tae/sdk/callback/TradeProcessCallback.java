// Stand-in for the Taobao TAE SDK: the outcome of a cart, order or payment screen.
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult result);

    void onFailure(int code, String msg);
}
