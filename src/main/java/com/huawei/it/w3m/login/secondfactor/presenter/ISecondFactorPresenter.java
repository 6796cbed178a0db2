/*
 * Starts requests to get a verification code or to submit one.
 */
package com.huawei.it.w3m.login.secondfactor.presenter;

/**
 * Description: 二次验证Presenter类
 */
public interface ISecondFactorPresenter {

    void getCode(int factorType, String uuid);

    void verify(int factorType, String uuid, String verifyCode);

}
