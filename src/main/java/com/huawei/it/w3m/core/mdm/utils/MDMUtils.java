package com.huawei.it.w3m.core.mdm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Access to the MDM agent of the host. In this app's plain form the shared store is local
 * (MDMShareStorageUtils), so initialising always succeeds, and links open in the browser.
 */
public class MDMUtils {

    private static boolean initMDM;

    public static boolean initMDM() {
        initMDM = true;
        return true;
    }

    public static void initMDM(InitMDMCallBack callBack) {
        initMDM();
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public static boolean isInitMDM() {
        return initMDM;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface InitMDMCallBack {
        void onSuccess();

        void onFail();
    }
}
