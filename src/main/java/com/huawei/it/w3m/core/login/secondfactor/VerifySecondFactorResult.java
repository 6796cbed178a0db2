package com.huawei.it.w3m.core.login.secondfactor;

/**
 * The reply to an accepted code: the user's dynamic RSA public key (the session's AES key comes in
 * the MS_LOGIN_FLAG header).
 */
public class VerifySecondFactorResult {

    private String dynamicPublicRSAKey;

    public String getDynamicPublicRSAKey() {
        return dynamicPublicRSAKey;
    }
}
