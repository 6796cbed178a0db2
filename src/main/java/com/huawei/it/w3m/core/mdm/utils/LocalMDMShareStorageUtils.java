package com.huawei.it.w3m.core.mdm.utils;

/**
 * The local side of the shared account store: the preferences file that holds it in this app and
 * the time it was last written.
 */
public class LocalMDMShareStorageUtils {

    static final String PREFERENCES_NAME = "mdm_share_storage";

    public static void saveMDMUpdateTimeToShareArea(long time) {
        MDMShareStorageUtils.preferences().edit().putLong("mdmUpdateTime", time).commit();
    }
}
