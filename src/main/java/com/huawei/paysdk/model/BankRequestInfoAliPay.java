package com.huawei.paysdk.model;

/**
 * What the Alipay app is handed: the signed order string.
 */
public class BankRequestInfoAliPay {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
