package com.huawei.it.w3m.core.login.http;

/**
 * The login reply. login is "failed" when the account or password is refused; expired, when set,
 * warns that the password expires soon; isSFReg "false" asks for a second factor of the kinds in
 * auType (1 static code, 2 mail, 4 SMS, summed), sent to mailAddr or phoneNumber.
 */
public class LoginInfo {

    private String login;
    private String uid;
    private String userNameEN;
    private String userNameZH;
    private String userCN;
    private String userType;
    private String expired;
    private String isSFReg;
    private String auType;
    private String mailAddr;
    private String phoneNumber;
    private String dynamicPublicRSAKey;

    public String getLogin() {
        return login;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNameEN() {
        return userNameEN;
    }

    public String getUserNameZH() {
        return userNameZH;
    }

    public String getUserCN() {
        return userCN;
    }

    public String getUserType() {
        return userType;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getIsSFReg() {
        return isSFReg;
    }

    public String getAuType() {
        return auType;
    }

    public String getMailAddr() {
        return mailAddr;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDynamicPublicRSAKey() {
        return dynamicPublicRSAKey;
    }

    public void setDynamicPublicRSAKey(String dynamicPublicRSAKey) {
        this.dynamicPublicRSAKey = dynamicPublicRSAKey;
    }
}
