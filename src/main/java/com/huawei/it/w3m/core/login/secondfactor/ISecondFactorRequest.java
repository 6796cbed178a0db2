package com.huawei.it.w3m.core.login.secondfactor;

import com.huawei.it.w3m.core.http.RetrofitResponseListener;

/**
 * The second-factor calls of the sign-in service: have a code sent by one factor type (1 static
 * code, 2 mail, 4 SMS), then verify the code the user entered. uuid is the user's account.
 */
public interface ISecondFactorRequest {

    void getSecondFactor(int factorType, String uuid, RetrofitResponseListener<GetSecondFactorResult> listener);

    void verifySecondFactor(int factorType, String uuid, String code,
            RetrofitResponseListener<VerifySecondFactorResult> listener);
}
