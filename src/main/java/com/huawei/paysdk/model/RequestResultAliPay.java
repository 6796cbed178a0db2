package com.huawei.paysdk.model;

/**
 * The reply to an Alipay pay request; its result data is a ResultDataAliPay.
 */
public class RequestResultAliPay extends RequestResult {
}
