// Stand-in for the Taobao TOP SDK: builds a GET URL from a base URL and query parameters.
package com.taobao.top.android.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebUtils {

    public static URL buildGetUrl(String url, Map<String, String> params, String charset) throws IOException {
        if (url == null) {
            throw new IOException("no URL");
        }
        String enc = charset == null ? "UTF-8" : charset;
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), enc)).append('=')
                        .append(URLEncoder.encode(e.getValue(), enc));
            }
        }
        if (query.length() == 0) {
            return new URL(url);
        }
        return new URL(url + (url.contains("?") ? "&" : "?") + query);
    }
}
