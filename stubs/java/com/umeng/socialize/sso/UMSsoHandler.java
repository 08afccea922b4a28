// Stand-in for the Umeng share SDK: the base of a platform's sign-on handler.
package com.umeng.socialize.sso;

public class UMSsoHandler {
}
