/*
 * Forwards the HTML string page JavaScript passes to onInitialized, exposed to a WebView through
 * @JavascriptInterface, to the listener set by setmListener; with no listener the call does
 * nothing.
 */
package com.velrono.android.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    
    Context mContext;
    
    private OnItemClickedListener mListener;
    
    public JavaScriptInterface(Context c) {
        mContext = c;
    }
    
    @JavascriptInterface
    public void onInitialized(String html) {
        if(mListener != null)
            mListener.onInitialized(html);
    }
    public void setmListener(OnItemClickedListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickedListener {
        void onInitialized(String html);
    }
    
}
