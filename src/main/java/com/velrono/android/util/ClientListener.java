/*
 * Declares callbacks for WebView page events: page start and finish, load errors, SSL errors,
 * resource loads and URL override decisions. Each receives the WebView and returns a boolean to
 * the caller.
 */
package com.velrono.android.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface ClientListener {

	public boolean onPageStarted(WebView view, String url, Bitmap favicon);

	public boolean onPageFinished(WebView view, String url);

	public boolean onReceivedError(WebView view, int errorCode,
			String description, String failingUrl);

	public boolean shouldOverrideUrlLoading(WebView view, String url);

	public boolean onLoadResource(WebView view, String url);

	public boolean onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error);
}
