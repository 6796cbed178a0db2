/*
 * Stand-in for the legacy WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): the WeChat app's
 * response, carried to the app's entry activity in the extras of an intent. WeChat is a billing
 * service; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    private static final String TYPE = "wx_resp_type";
    private static final String ERR_CODE = "wx_resp_errcode";
    private static final String ERR_STR = "wx_resp_errstr";
    private static final String TRANSACTION = "wx_resp_transaction";

    /** 0 done, -1 failed, -2 cancelled by the user. */
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(TYPE, getType());
        bundle.putInt(ERR_CODE, errCode);
        bundle.putString(ERR_STR, errStr);
        bundle.putString(TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(ERR_CODE);
        errStr = bundle.getString(ERR_STR);
        transaction = bundle.getString(TRANSACTION);
    }

    /** The response in the extras, or null when they hold none. */
    public static BaseResp read(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(TYPE)) {
            return null;
        }
        final int type = bundle.getInt(TYPE);
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.fromBundle(bundle);
        return resp;
    }
}
