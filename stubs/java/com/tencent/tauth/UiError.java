// Stand-in for the QQ sign-in SDK: an error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
    public String errorDetail;

    public UiError(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
