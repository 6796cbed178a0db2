package com.huawei.it.w3m.core.edm;

/**
 * The EDM token service's answer: the token that authorises the transfers, and the document
 * server's domain (ending in "/") that they go to.
 */
public class PrepareInfo {

    private String token;
    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
