package com.huawei.it.w3m.core.exception;

/**
 * The platform's checked error: a numeric code that ShowErrorPolicy maps to what the user sees
 * (below 1000 an HTTP status, 1000-9999 a server business error, 10000 and above a client error)
 * and a message.
 */
public class BaseException extends Exception {

    private final int errorCode;

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * An error without a code of its own; its code is -1, which ShowErrorPolicy only logs.
     */
    public BaseException(String message) {
        this(-1, message);
    }

    public BaseException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
