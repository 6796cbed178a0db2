/*
 * Stand-in for the legacy WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request to the
 * WeChat app. WeChat is a billing service; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Handed back unchanged in the response. */
    public String transaction;

    public abstract int getType();
}
