package com.huawei.it.w3m.core.login.model;

import com.huawei.it.w3m.core.login.http.LoginInfo;

/**
 * A login's result with the credentials it used: the plain password (and its length), the
 * password encrypted with the user's dynamic RSA key, and the session's AES key.
 */
public class LoginUserInfo {

    private LoginInfo loginInfo;
    private String userPassword;
    private String userRsaPassword;
    private int userLoginPasswordLength;
    private String userAESKey;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserRsaPassword() {
        return userRsaPassword;
    }

    public void setUserRsaPassword(String userRsaPassword) {
        this.userRsaPassword = userRsaPassword;
    }

    public void setUserLoginPasswordLength(int userLoginPasswordLength) {
        this.userLoginPasswordLength = userLoginPasswordLength;
    }

    public String getUserAESKey() {
        return userAESKey;
    }

    public void setUserAESKey(String userAESKey) {
        this.userAESKey = userAESKey;
    }
}
