package com.huawei.paysdk.model;

/**
 * An accepted WeChat payment: the cashier's trade number and the fields of the WeChat pay request.
 */
public class ResultDataWX {
    private String tradeNo;
    private BankRequestInfoWX bankRequestInfo;

    public String getTradeNo() {
        return tradeNo;
    }

    public BankRequestInfoWX getBankRequestInfo() {
        return bankRequestInfo;
    }
}
