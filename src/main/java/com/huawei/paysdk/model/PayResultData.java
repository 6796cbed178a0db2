package com.huawei.paysdk.model;

/**
 * The state of a payment: tradeStatus "SUCC" once it is paid, with the merchant's notification
 * (a JSON object holding out_trade_no) that goes back to the caller.
 */
public class PayResultData {
    private String tradeStatus;
    private Object syNotifyResponse;

    public String getTradeStatus() {
        return tradeStatus;
    }

    public Object getSyNotifyResponse() {
        return syNotifyResponse;
    }
}
