package com.huawei.paysdk.model;

/**
 * The reply to a WeChat pay request; its result data is a ResultDataWX.
 */
public class RequestResultWX extends RequestResult {
}
