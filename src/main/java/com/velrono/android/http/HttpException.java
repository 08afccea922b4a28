package com.velrono.android.http;

/**
 * Signals that a request to the server or the handling of its answer has failed.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = -2413457209312542151L;

    public static final String MSG_NETWORK_ERROR = "亲，网络好像有点问题~";
    public static final String MSG_DATA_FORMAT_ERROR = "数据格式错误";
    public static final String MSG_DATA_ERROR = "数据错误";

    private int statusCode = -1;

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Exception cause) {
        super(cause);
    }

    public HttpException(String msg, Exception cause) {
        super(msg, cause);
    }

    public HttpException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public HttpException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    /**
     * Returns the code given at construction, or -1 when none was passed.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
