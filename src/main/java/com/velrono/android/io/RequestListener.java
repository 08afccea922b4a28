/*
 * Callbacks for a request's outcome: a parsed VelronoMsg on completion, or an IOException or
 * HttpException on failure.
 */
package com.velrono.android.io;

import com.velrono.android.http.VelronoMsg;
import com.velrono.android.http.HttpException;

import java.io.IOException;

public interface RequestListener {

    // 完成后做一些后台的处理
    public void onCompleteBackground(VelronoMsg response);

    public void onComplete(VelronoMsg response);

    public void onIOException(IOException e);

    public void onError(HttpException e);

}
