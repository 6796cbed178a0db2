package com.huawei.paysdk.csinterface;

/**
 * How the cashier answers its caller: onReponse gets the merchant's notification of a paid order
 * (JSON text) or null when the cashier ended without one; onShow tells that the cashier's request
 * has ended and the caller's wait is over.
 */
public interface ICallback {
    void onReponse(String data);

    void onShow();
}
