package com.huawei.it.w3m.core.http.exception;

import com.huawei.it.w3m.core.exception.BaseException;

/**
 * An error of a server call: the HTTP status of a refused call, a server business code, or one of
 * the client codes 10301 (no network), 10302 (request failed), 10303 (reply not parsable).
 */
public class HttpException extends BaseException {

    public HttpException(int errorCode, String message) {
        super(errorCode, message);
    }

    public HttpException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
