/*
 * Stand-in for the legacy WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no
 * registry serves under this package. WeChat Pay is a billing service, so the API it makes plays
 * an installed WeChat app that answers unpaid, always: a pay request is answered, like the real
 * app does, by starting this app's entry activity (the one in the manifest whose class name ends
 * in .wxapi.WXPayEntryActivity) with the response in the intent, which handleIntent reads back;
 * the response is the user's cancel (errCode -2), or a failure (-1) for an incomplete request.
 * Only code among the tests may make it answer paid (see the pay SDK notes).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new InstalledWeChat(context, appId);
    }

    private static class InstalledWeChat implements IWXAPI {
        /** The API level of the WeChat app played here: the first one with WeChat Pay. */
        private static final int SUPPORTED_API = 0x22000001;

        /** Kept as given: it may be an activity that is not attached yet. */
        private final Context context;
        private String appId;

        InstalledWeChat(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || TextUtils.isEmpty(appId)) {
                return false;
            }
            final Context app = context.getApplicationContext();
            String entry = null;
            try {
                for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities) {
                    if (info.name.endsWith(".wxapi.WXPayEntryActivity")) {
                        entry = info.name;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            if (entry == null) {
                return false;
            }
            final int type = req.getType();
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.transaction = req.transaction;
            if (req instanceof PayReq && !complete((PayReq) req)) {
                resp.errCode = -1;
                resp.errStr = "incomplete pay request";
            } else {
                resp.errCode = -2;
                resp.errStr = "user cancelled";
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            final Intent intent = new Intent().setClassName(app, entry).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    app.startActivity(intent);
                }
            });
            return true;
        }

        private static boolean complete(PayReq req) {
            return !TextUtils.isEmpty(req.appId) && !TextUtils.isEmpty(req.partnerId) && !TextUtils.isEmpty(req.prepayId)
                    && !TextUtils.isEmpty(req.nonceStr) && !TextUtils.isEmpty(req.timeStamp)
                    && !TextUtils.isEmpty(req.packageValue) && !TextUtils.isEmpty(req.sign);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp = intent == null ? null : BaseResp.read(intent.getExtras());
            if (resp == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() >= SUPPORTED_API;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }
    }
}
