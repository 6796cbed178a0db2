/*
 * Wraps one ShowErrorPolicy chosen at creation; deal passes each error straight to it, so how
 * errors appear depends wholly on that policy.
 */
package com.huawei.it.w3m.core.exception;

import com.huawei.it.w3m.core.exception.show.ShowErrorPolicy;

/**
 * Hands an error to the policy that shows it.
 */
public class ExceptionHandler {

    private final ShowErrorPolicy policy;

    private ExceptionHandler(ShowErrorPolicy policy) {
        this.policy = policy;
    }

    public static ExceptionHandler create(ShowErrorPolicy policy) {
        return new ExceptionHandler(policy);
    }

    public void deal(BaseException e) {
        policy.show(e);
    }
}
