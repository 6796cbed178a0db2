package com.huawei.it.w3m.core.login.http;

/**
 * The binding reply: whether this device (or, for an exchange binding, the mail account) is now
 * bound to the user.
 */
public class BindDeviceInfo {

    private boolean bindSuccess;
    private boolean bindExchange;

    public boolean isBindSuccess() {
        return bindSuccess;
    }

    public boolean isBindExchange() {
        return bindExchange;
    }
}
