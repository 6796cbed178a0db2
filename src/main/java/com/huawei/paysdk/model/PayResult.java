package com.huawei.paysdk.model;

/**
 * The reply to a result check; its result data is a PayResultData.
 */
public class PayResult extends RequestResult {
}
