/*
 * Sends the two second-factor form posts through a service built from RetrofitHelper's shared
 * instance; each call builds its request, attaches the caller's listener, asks for the answer on
 * the main thread and submits, returning at once.
 */
package com.huawei.it.w3m.core.login.secondfactor;

import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.http.LoginService;

/**
 * Runs the second-factor calls on the sign-in service; the answers come on the main thread.
 */
public class SecondFactorRequestImpl implements ISecondFactorRequest {

    @Override
    public void getSecondFactor(int factorType, String uuid, RetrofitResponseListener<GetSecondFactorResult> listener) {
        RetrofitHelper.getInstance().create(LoginService.class).getSecondFactor(factorType, uuid)
                .setResponseListener(listener).setResponseOnMainThread(true).submit();
    }

    @Override
    public void verifySecondFactor(int factorType, String uuid, String code,
            RetrofitResponseListener<VerifySecondFactorResult> listener) {
        // Takes the same path as getSecondFactor, adding the code the user entered.
        RetrofitHelper.getInstance().create(LoginService.class).verifySecondFactor(factorType, uuid, code)
                .setResponseListener(listener).setResponseOnMainThread(true).submit();
    }
}
