package com.huawei.it.w3m.login.secondfactor;

import com.huawei.it.w3m.core.exception.BaseException;

/**
 * Callbacks the presenter drives. Every request shows loading first and hides it in both the
 * response and the failure callback.
 */
public interface ISecondFactorView {
    /**
     * 显示Loading框
     */
    void showLoading();

    /**
     * 隐藏Loading框
     */
    void hideLoading();

    /**
     * 开始倒计时
     */
    void count();

    /**
     * 确认验证码成功
     *
     * @param aesKey
     * @param publicRSAKey
     */
    void verifySuccess(String aesKey, String publicRSAKey);

    /**
     * 失败处理
     *
     * @param error
     */
    void onFailure(BaseException error);
}
