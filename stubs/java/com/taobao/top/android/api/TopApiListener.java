// Stand-in for the Taobao TOP SDK: the outcome of a TOP API call.
package com.taobao.top.android.api;

import org.json.JSONObject;

public interface TopApiListener {
    void onComplete(JSONObject response);

    void onError(ApiError error);

    void onException(Exception e);
}
