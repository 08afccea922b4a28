// Stand-in for the Taobao TAE SDK: the look of a trade page.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
    public String title;
}
