/*
 * HTTP exception for failures while handling a server response. Every constructor discards its msg
 * argument and passes MSG_DATA_FORMAT_ERROR to the superclass, forwarding only the cause and
 * status code.
 */
package com.velrono.android.http;

/**
 * Signals that an data exception has occurred. 处理服务器响应的时候出现异常
 * 
 */
public class ResponseException extends HttpException {
    private static final long serialVersionUID = -9161304367990941666L;

    public ResponseException(Exception cause) {
        super(MSG_DATA_FORMAT_ERROR, cause);
    }

    public ResponseException(String msg, Exception cause, int statusCode) {
        super(MSG_DATA_FORMAT_ERROR, cause, statusCode);
    }

    public ResponseException(String msg, Exception cause) {
        super(MSG_DATA_FORMAT_ERROR, cause);
    }

    /**
     * statusCode is handed to HttpException unchanged.
     */
    public ResponseException(String msg, int statusCode) {
        super(MSG_DATA_FORMAT_ERROR, statusCode);
    }

    public ResponseException(String msg) {
        super(MSG_DATA_FORMAT_ERROR);
    }
}
