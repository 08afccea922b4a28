/*
 * Client contract behind VelronoHttpEngine, which picks either the HttpURLConnection-based or the
 * Apache-based implementation. Each call takes a URL, optional query parameters and an optional
 * header Bundle, and returns a ResponseWrapper or throws HttpException.
 */
package com.velrono.android.http;

import android.os.Bundle;

import java.util.Map;

/**
 * An abstract HTTP client class which may be corresponding to any concrete HTTP client impl
 * 
 */
public interface IHttpClient {
    public ResponseWrapper httpGet(String url, Map<String, String> urlParams) throws HttpException;

    public ResponseWrapper httpGet(String url, Map<String, String> urlParams, Bundle headers)
            throws HttpException;

    public ResponseWrapper httpGet(String url)
            throws HttpException;

    public ResponseWrapper httpPost(String url, Bundle headers) throws HttpException;

    public ResponseWrapper httpPost(String url, Map<String, String> urlParams, Bundle headers)
            throws HttpException;

    public ResponseWrapper httpPost(String url, Map<String, String> urlParams, Bundle postParams,
            Bundle headers) throws HttpException;

    /**
     * The only overload that also receives an IDownloadState callback.
     */
    public ResponseWrapper httpPost(String url, Map<String, String> urlParams, Bundle postParams,
            Bundle headers, IDownloadState feed) throws HttpException;

    /**
     * In these two overloads a raw String or byte[] body takes the place of the Bundle of post
     * parameters.
     */
    public ResponseWrapper httpPost(String url, Map<String, String> urlParams, String postText,
            Bundle headers) throws HttpException;

    public ResponseWrapper httpPost(String url, Map<String, String> urlParams, byte[] postText,
            Bundle headers) throws HttpException;

}
