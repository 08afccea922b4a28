package com.velrono.android.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.util.VelronoConfig;

import java.util.Map;

/**
 * Wraps one IHttpClient and adds the default request headers; each public accessor keeps its own
 * lazily built singleton.
 */
public class VelronoHttpEngine {

    private static VelronoHttpEngine mHttpUrlConnectionInstance;
    private static VelronoHttpEngine instance;
    private IHttpClient mHttpClient;

    /**
     * Prefers the response's extra value over its body when the extra is non-empty; a null
     * response yields null instead of an exception.
     */
    private ResponseProcessor<String> mStringProcessor = new ResponseProcessor<String>() {
        @Override
        public String processResponse(ResponseWrapper response, IDownloadState callback)
                throws HttpException {
            if (response == null) {
                return null;
            } else if (!TextUtils.isEmpty(response.getmExtra())) {
                return response.getmExtra();
            } else {
                return response.getContent();
            }
        }
    };


    /**
     * @param context
     * @param type 获得相应类型的httpClient
     */
    private VelronoHttpEngine(Context context, Type type) {

        // Any type other than HttpURLConnection falls back to the Apache client, so the default
        // branch matches ApacheHttpClient.
        switch (type) {
            case HttpURLConnection:
                mHttpClient = HttpURLConnectionImpl.getInstance(context);
                break;
            case ApacheHttpClient:
                mHttpClient = HttpClientApacheImpl.getInstance(context);
                break;
            default:
                mHttpClient = HttpClientApacheImpl.getInstance(context);
                break;

        }
    }

    /**
     * @param context
     * @return 单例模式获得httpUrlConnection对象
     */
    public static synchronized VelronoHttpEngine getHttpUrlConnectionInstance(Context context) {
        // Synchronized lazy creation; the first caller's context is the one passed to the client,
        // and later contexts are ignored.
        if (null == mHttpUrlConnectionInstance) {
            mHttpUrlConnectionInstance = new VelronoHttpEngine(context, Type.HttpURLConnection);
        }

        return mHttpUrlConnectionInstance;
    }

    /**
     * @param context
     * @return 全局的httpclient
     */
    public static synchronized VelronoHttpEngine getInstance(Context context) {
        // Separate from the HttpURLConnection singleton, so both engines can exist at once with
        // different clients.
        if (null == instance) {
            instance = new VelronoHttpEngine(context, Type.ApacheHttpClient);
        }

        return instance;
    }

    /**
     * An HTTP GET which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpGet(String url) throws HttpException {
        return httpGet(url, null);
    }

    /**
     * An HTTP GET which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpGet(String url, Map<String, String> getParams) throws HttpException {
        return httpGet(url, getParams, null);
    }

    /**
     * An HTTP GET which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpGet(String url, Map<String, String> getParams, IDownloadState callback)
            throws HttpException {

        // Every GET that goes through these overloads sends the same three headers;
        // httpGetNoHeader is the only GET that skips them.
        Bundle headers = new Bundle();
        headers.putString("Accept-Encoding", "gzip,deflate");
        // The source flag is appended to the query of the Referer on every request.
        headers.putString("Referer", "http://referer.example/?c_src="
                + VelronoConfig.FLAG_SRC_ANDROID);
        // Read on each call, so a change in webp support applies to the next request without
        // rebuilding the engine.
        headers.putString("Accept-webp", NetworkUtils.isWebpSupport() ? "1" : "0");
        ResponseWrapper response = mHttpClient.httpGet(url, getParams, headers);
        return mStringProcessor.processResponse(response, callback);

    }
    /**
     * An HTTP GET which would return a ResponseWapper.
     *
     * @param url
     * @return response
     * @throws HttpException
     */
    public ResponseWrapper httpGet(String url, Map<String, String> getParams, boolean returnWrapper)
            throws HttpException {

        Bundle headers = new Bundle();
        headers.putString("Accept-Encoding", "gzip,deflate");
        headers.putString("Referer", "http://referer.example/?c_src="
                + VelronoConfig.FLAG_SRC_ANDROID);
        headers.putString("Accept-webp", NetworkUtils.isWebpSupport() ? "1" : "0");
        // Hands back the raw wrapper; returnWrapper only picks this overload and is never read.
        ResponseWrapper response = mHttpClient.httpGet(url, getParams, headers);
        return response;

    }

    /**
     * An HTTP GET which would return a ResponseWapper. Non-empty entries of the given header map
     * are added to the default request headers.
     *
     * @param url
     * @return response
     * @throws HttpException
     */
    public ResponseWrapper httpGet(String url, Map<String, String> getParams, boolean returnWrapper,Map<String,String> header)
            throws HttpException {

        Bundle headers = new Bundle();
        headers.putString("Accept-Encoding", "gzip,deflate");
        headers.putString("Referer", "http://referer.example/?c_src="
                + VelronoConfig.FLAG_SRC_ANDROID);
        headers.putString("Accept-webp", NetworkUtils.isWebpSupport() ? "1" : "0");
        // Caller headers are written after the defaults, so a caller entry with the same key
        // replaces the default value.
        if(header != null){
            for(Map.Entry<String,String> basicNameValuePair:header.entrySet()){
                // Entries with an empty or null key or value are dropped silently rather than sent
                // as blank headers.
                if(basicNameValuePair != null
                        && !TextUtils.isEmpty(basicNameValuePair.getKey())
                        && !TextUtils.isEmpty(basicNameValuePair.getValue()) )
                    headers.putString(basicNameValuePair.getKey(),basicNameValuePair.getValue());
            }
        }
        ResponseWrapper response = mHttpClient.httpGet(url, getParams, headers);
        return response;

    }

    /**
     * An HTTP GET without extra request headers which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpGetNoHeader(String url, Map<String, String> getParams,
            IDownloadState callback) throws HttpException {

        // A null headers bundle means nothing extra is added here, not even the encoding or
        // Referer.
        ResponseWrapper response = mHttpClient.httpGet(url, getParams, null);
        return mStringProcessor.processResponse(response, callback);

    }

    /**
     * An HTTP POST which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpPost(String url, Bundle postParams) throws HttpException {

        return httpPost(url, null, postParams);
    }

    /**
     * An HTTP POST which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpPost(String url, Map<String, String> getParams, Bundle postParams)
            throws HttpException {

        // POST requests also send Accept-Charset, which the GET overloads do not.
        Bundle headers = new Bundle();
        headers.putString("Accept-Encoding", "gzip,deflate");
        headers.putString("Accept-Charset", "UTF-8,*;q=0.5");
        headers.putString("Referer", "http://referer.example/?c_src="
                + VelronoConfig.FLAG_SRC_ANDROID);
        headers.putString("Accept-webp", NetworkUtils.isWebpSupport() ? "1" : "0");
        ResponseWrapper response = null;
        
        response = mHttpClient.httpPost(url, getParams, postParams, headers);

        // The callback is always null here, so POST callers get no progress or completion events
        // through the processor.
        return mStringProcessor.processResponse(response, null);

    }

    /**
     * An HTTP POST which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpPost(String url, Map<String, String> getParams, String postText)
            throws HttpException {

        Bundle headers = new Bundle();
        headers.putString("Accept-Encoding", "gzip,deflate");
        headers.putString("Accept-Charset", "UTF-8,*;q=0.5");
        headers.putString("Referer", "http://referer.example/?c_src="
                + VelronoConfig.FLAG_SRC_ANDROID);
        headers.putString("Accept-webp", NetworkUtils.isWebpSupport() ? "1" : "0");
        ResponseWrapper response = null;
        response = mHttpClient.httpPost(url, getParams, postText, headers);

        return mStringProcessor.processResponse(response, null);

    }

    /**
     * An HTTP POST which would return a String containing the body.
     * 
     * @param url
     * @return response body
     * @throws HttpException
     */
    public String httpPost(String url, Map<String, String> getParams, byte[] postText)
            throws HttpException {

        Bundle headers = new Bundle();
        headers.putString("Accept-Encoding", "gzip,deflate");
        headers.putString("Accept-Charset", "UTF-8,*;q=0.5");
        headers.putString("Referer", "http://referer.example/?c_src="
                + VelronoConfig.FLAG_SRC_ANDROID);
        headers.putString("Accept-webp", NetworkUtils.isWebpSupport() ? "1" : "0");

        ResponseWrapper response = null;
        response = mHttpClient.httpPost(url, getParams, postText, headers);

        return mStringProcessor.processResponse(response, null);

    }


}
