// Stand-in for the Weibo SDK: an error of the authorization dialog.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
