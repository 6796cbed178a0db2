package com.huawei.it.w3m.core.login.share;

import com.huawei.it.w3m.core.login.model.LoginUserInfo;
import com.huawei.it.w3m.core.system.SystemUtil;

/**
 * The client-info store that the platform's apps share. The shared database belongs to the host,
 * so this is its plain in-app form: the account, device id and session AES key go to this app's
 * preferences file "mp_shared_client_info".
 */
public class MPSharedUtils {

    public static void saveClientInfoToShareDatabase(MPSharedClientInfo info) {
        LoginUserInfo user = info.getLoginUserInfo();
        SystemUtil.getApplicationContext().getSharedPreferences("mp_shared_client_info", 0).edit()
                .putString("account", user.getLoginInfo() == null ? "" : user.getLoginInfo().getUid())
                .putString("deviceID", info.getDeviceID())
                .putString("aesKey", user.getUserAESKey())
                .commit();
    }
}
