/*
 * Gives default handling for a BundleURIResult. Only an app-state error with appState 10 or 11
 * goes to onNotInstalled, which opens the detail page for activity URIs. Everything else reaches
 * onOtherError, which does nothing unless overridden.
 */
package com.huawei.it.w3m.appmanager.bundle;

import com.huawei.it.w3m.appmanager.utility.AppUtility;

public class BundleURIResultDefaultHandler {

    public final void handle(BundleURIResult result) {
        if (result.errorCode == BundleURIResult.ERROR_APP_STATE) {
            //未安装
            if (10 == result.appState ||
                    11 == result.appState) {
            	onNotInstalled(result);
                return;
            }
        }
        onOtherError(result);
    }

    public void onSuccess(Object result) {}

    public void onNotInstalled(BundleURIResult result) {
        if ("activity".equals(result.type)) {
            AppUtility.gotoAppDetailPage(result.packageName);
        }
    }

    public void onOtherError(BundleURIResult result) {}
}
