// Stand-in for the Taobao TOP SDK: the outcome of an authorization.
package com.taobao.top.android.auth;

public interface AuthorizeListener {
    void onComplete(AccessToken accessToken);

    void onError(AuthError e);

    void onAuthException(AuthException e);
}
