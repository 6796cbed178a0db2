package com.huawei.paysdk.model;

/**
 * An accepted Alipay payment: the cashier's trade number and the order string for the Alipay app.
 */
public class ResultDataAliPay {
    private String tradeNo;
    private BankRequestInfoAliPay bankRequestInfo;

    public String getTradeNo() {
        return tradeNo;
    }

    public BankRequestInfoAliPay getBankRequestInfo() {
        return bankRequestInfo;
    }
}
