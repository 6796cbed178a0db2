package com.huawei.it.w3m.appmanager.utility;

import com.huawei.it.w3m.core.http.util.HttpUtil;

/**
 * The network check, as the app screens call it.
 */
public class NetworkUtils {

    public static boolean isConnectivityAvailable() {
        return HttpUtil.isConnectivityAvailable();
    }
}
