package com.huawei.paysdk.model;

/**
 * The cashier's reply form: a response code ("00000" is success), its description, the guide
 * buttons (a JSON list of Guide, as text), the result data (JSON, as text) and the server's
 * signature over the other four. The consum reply's result data is the list of PayTools.
 */
public class RequestResult {
    private String responseCode;
    private String responseDesc;
    private String guides;
    private String resultData;
    private String sign;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public String getGuides() {
        return guides;
    }

    public String getResultData() {
        return resultData;
    }

    public String getSign() {
        return sign;
    }
}
