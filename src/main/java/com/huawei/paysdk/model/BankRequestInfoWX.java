/*
 * A read-only holder for one WeChat pay request: it has only getters and no setters, so its fields
 * are filled from outside, such as by a JSON reader writing the private fields.
 */
package com.huawei.paysdk.model;

/**
 * The fields of a WeChat pay request, as the cashier signed them.
 */
public class BankRequestInfoWX {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String mpackage;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMpackage() {
        return mpackage;
    }

    /**
     * Returned as received; nothing in this class checks it against the other fields.
     */
    public String getSign() {
        return sign;
    }
}
