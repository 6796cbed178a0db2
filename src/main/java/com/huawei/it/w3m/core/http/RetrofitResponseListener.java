package com.huawei.it.w3m.core.http;

import com.huawei.it.w3m.core.exception.BaseException;

/**
 * Receives the outcome of a submitted RetrofitRequest.
 */
public interface RetrofitResponseListener<T> {

    void onResponse(RetrofitResponse<T> response);

    void onFailure(BaseException exception);
}
