package com.huawei.it.w3m.core.login.secondfactor;

/**
 * The reply to a code request: sferrorCode "0" when the code was sent, else the service's code
 * ("1018": the user has no such factor).
 */
public class GetSecondFactorResult {

    private String sferrorCode;

    public String getSferrorCode() {
        return sferrorCode;
    }
}
