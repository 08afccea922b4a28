/*
 * HTTP exception that can carry a numeric status code. Constructors without a statusCode argument
 * leave it at -1, and getStatusCode returns this field instead of the superclass's value.
 */
package com.velrono.android.http;

/**
 * Signals that an VelroNo exception has occurred.
 */
public class FLException extends HttpException {
    private static final long serialVersionUID = 7585003967500496700L;
    /**
     * -1 means no status code was supplied.
     */
    private int statusCode = -1;

    public FLException(Exception cause) {
        super(cause);
    }

    public FLException(String msg) {
        super(msg);
    }

    public FLException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public FLException(String msg, Exception cause) {
        super(msg, cause);
    }

    public FLException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }
}
