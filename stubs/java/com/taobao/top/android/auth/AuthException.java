// Stand-in for the Taobao TOP SDK: an exception during an authorization.
package com.taobao.top.android.auth;

public class AuthException extends Exception {

    public AuthException(Exception cause) {
        super(cause);
    }
}
