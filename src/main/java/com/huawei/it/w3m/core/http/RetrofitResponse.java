package com.huawei.it.w3m.core.http;

import com.huawei.it.w3m.core.exception.BaseException;

import okhttp3.Headers;

/**
 * The outcome of a server call: the converted body and the reply headers, or the exception that
 * stopped it.
 */
public class RetrofitResponse<T> {

    private T body;
    private Headers headers;
    private BaseException exception;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public BaseException getException() {
        return exception;
    }

    public void setException(BaseException exception) {
        this.exception = exception;
    }
}
