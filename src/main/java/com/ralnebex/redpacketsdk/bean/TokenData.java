package com.ralnebex.redpacketsdk.bean;

/**
 * What the host app knows of its signed-in user, from which ApiUrlBuilder builds the auth
 * parameters: IM credentials (authMethod AUTH_METHOD_EASEMOB or AUTH_METHOD_YTX) or the partner
 * fields and their sign.
 */
public class TokenData {
    public String authMethod;
    public String orgName;
    public String appName;
    public String imUserId;
    public String imToken;
    public String appUserId;
    public String appId;
    public String userName;
    public String timestamp;
    public String authPartner;
    public String autoRegister;
    public String authSign;
}
