/*
 * Selects which IHttpClient implementation VelronoHttpEngine builds; each value backs its own
 * singleton.
 */
package com.velrono.android.http;

enum Type {

    ApacheHttpClient, HttpURLConnection

}
