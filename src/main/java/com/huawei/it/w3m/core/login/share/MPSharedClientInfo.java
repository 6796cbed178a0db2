package com.huawei.it.w3m.core.login.share;

import com.huawei.it.w3m.core.login.model.LoginUserInfo;

/**
 * The signed-in client as the platform's apps share it: the login and the device it ran on.
 */
public class MPSharedClientInfo {

    private LoginUserInfo loginUserInfo;
    private String deviceID;

    public LoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(LoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
