/*
 * Forwards each WebView callback to an AbstractClientListener first; when the listener returns
 * true for a page start, finish, error or SSL error, an entry stamped with the current time in
 * milliseconds is added to the fragment's mMonitorController, and then the default WebViewClient
 * handling runs. Whether to override URL loading is decided entirely by the listener, form
 * resubmissions are always resent, and image requests matching a fixed URL prefix are recorded as
 * well.
 */
package com.velrono.android.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.activity.base.BaseFragmentWebview;

public class VelronoWebClient extends WebViewClient{
	
	private AbstractClientListener listener;
	private  BaseFragmentWebview mBaseFragmentWebview;
	

	/**
	 * Both arguments must be non-null: every callback dereferences the listener, and each monitor
	 * entry dereferences the fragment.
	 */
	public VelronoWebClient (AbstractClientListener listener,BaseFragmentWebview baseFragmentWebview){
		this.listener = listener;
		mBaseFragmentWebview = baseFragmentWebview;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = listener.shouldOverrideUrlLoading(view,url);
		return result;
	}
	
	@SuppressLint("NewApi") 
	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		
		// Errors put the timestamp in the first argument with code 0 and the error text last; page
		// finishes put it second with code 1, and starts use the first slot with code -1.
		if(listener.onReceivedSslError(view, handler, error)){
			 mBaseFragmentWebview.mMonitorController.addToMonitorList(view.getUrl(), String.valueOf(System.currentTimeMillis()), null, null, 0, String.valueOf(error.getPrimaryError()));
		}
		// The default WebViewClient handling cancels the request after the entry is recorded.
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if(listener.onReceivedError(view, errorCode, description, failingUrl)){
			
			mBaseFragmentWebview.mMonitorController.addToMonitorList(failingUrl, String.valueOf(System.currentTimeMillis()), null, null, 0, description+"("+errorCode+")");
			
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(listener.onPageFinished(view, url)){
			mBaseFragmentWebview.mMonitorController.addToMonitorList(url, null, String.valueOf(System.currentTimeMillis()), null, 1, null);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if(listener.onPageStarted(view, url, favicon)){
			mBaseFragmentWebview.mMonitorController.addToMonitorList(url, String.valueOf(System.currentTimeMillis()), null, null, -1, null);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		// Resends the form data without asking the user.
		resend.sendToTarget();
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		// Both the fixed prefix and WebUtils.isImageUrl must match; such resources are recorded
		// like page starts, with code -1.
		if (!TextUtils.isEmpty(url) && url.startsWith("http://p.m.jd.com/ja.jsp")&&WebUtils.isImageUrl(url)) {// 京东图片
			mBaseFragmentWebview.mMonitorController.addToMonitorList(url, String.valueOf(System.currentTimeMillis()), null, null, -1, null);	
		}
	}

}
