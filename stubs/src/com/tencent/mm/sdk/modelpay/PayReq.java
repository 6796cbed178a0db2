/*
 * Stand-in for the legacy WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): a WeChat Pay request,
 * the fields the merchant's server signed. WeChat is a billing service; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /** The type of a pay request and of its response. */
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }
}
