/*
 * Converts a ResponseWrapper into a typed result, optionally reporting to a download callback.
 */
package com.velrono.android.http;

interface ResponseProcessor<T> {

    public T processResponse(ResponseWrapper response, IDownloadState callback) throws HttpException;
}
