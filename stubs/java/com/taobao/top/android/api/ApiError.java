// Stand-in for the Taobao TOP SDK: an error answer of the TOP API.
package com.taobao.top.android.api;

public class ApiError {

    private String errorCode;
    private String msg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
