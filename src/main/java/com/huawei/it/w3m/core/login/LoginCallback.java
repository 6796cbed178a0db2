package com.huawei.it.w3m.core.login;

import com.huawei.it.w3m.core.exception.BaseException;

/**
 * The outcome of a login: done, done with a password about to expire, a second factor still to
 * verify, or failed.
 */
public interface LoginCallback<T> {

    void onResponse(T result);

    void onPasswordExpiring(T result);

    void onSecondFactor(T result);

    void onFailure(BaseException e);
}
