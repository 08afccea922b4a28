package com.velrono.android.activity;

/**
 * The browser fragment of a page opened outside the app's own site (a shop or a go-shop link),
 * hosted by EmbededBrowser; it browses as the in-app browser fragment does, and its page is loaded
 * through the outside-page interceptor, which keeps a visited Taobao item in the browse history.
 */
public class FragmentWebView extends SuperVelronoFragmentWebview {

	public FragmentWebView() {
		innerInteceptorListener = outerInteceptorListener;
	}
}
