/*
 * Callbacks reporting a feed transfer's start, progress changes, and completion or failure.
 */
package com.velrono.android.http;

public interface IDownloadState {
    public void onStart( Object feed );
    public void onProgressChanged( float progress );
    public void onComplete( Object feed );
    public void onFail( Object feed );

}
