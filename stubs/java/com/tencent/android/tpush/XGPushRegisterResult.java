// Stand-in for the XG push SDK: the result of a registration; no push server gives a token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    public String getToken() {
        return null;
    }
}
