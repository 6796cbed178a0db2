/*
 * Keeps the shared account values as strings and booleans in one preferences file, through get and
 * set helpers that the string accessors use. Strings read as "" and flags as false until written,
 * and each write commits synchronously before returning, so the next call reads the new value.
 * LocalMDMShareStorageUtils writes its update time into the same file through preferences().
 */
package com.huawei.it.w3m.core.mdm.utils;

import android.content.SharedPreferences;

import com.huawei.it.w3m.core.system.SystemUtil;

/**
 * The account store that the platform's apps share through the MDM agent: account, passwords,
 * password-sync flags, device id and the app that wrote last. The agent is a service of the host,
 * so this is its plain in-app form: the values are kept in this app's own preferences
 * (LocalMDMShareStorageUtils.PREFERENCES_NAME).
 */
public class MDMShareStorageUtils {

    /**
     * Key names inside the preferences file; renaming one leaves values stored under the old name
     * unreachable.
     */
    private static final String ACCOUNT = "mdmAccount";
    private static final String PASSWORD = "mdmPassword";
    private static final String RSA_PASSWORD = "mdmRSAPassword";
    private static final String AD_DOMAIN_PASSWORD = "mdmAdDomainPassword";
    private static final String PASSWORD_SYN = "mdmPasswordSYN";
    private static final String MCLOUD_PASSWORD_SYN = "mdmMCloudPasswordSYN";
    private static final String DEVICE_ID = "mdmDeviceId";
    private static final String LAST_WRITE_APP = "mdmLastWriteApp";

    /**
     * Package-private so LocalMDMShareStorageUtils writes to this same file; it needs SystemUtil's
     * application context.
     */
    static SharedPreferences preferences() {
        return SystemUtil.getApplicationContext()
                .getSharedPreferences(LocalMDMShareStorageUtils.PREFERENCES_NAME, 0);
    }

    private static String get(String key) {
        return preferences().getString(key, "");
    }

    private static void set(String key, String value) {
        // commit writes before returning; storing null removes the key in SharedPreferences, so
        // get answers "" again.
        preferences().edit().putString(key, value).commit();
    }

    public static String getMDMAccount() {
        return get(ACCOUNT);
    }

    public static void setMDMAccount(String account) {
        set(ACCOUNT, account);
    }

    public static String getMDMPassword() {
        return get(PASSWORD);
    }

    public static void setMDMPassword(String password) {
        set(PASSWORD, password);
    }

    public static String getMDMRSAPassword() {
        return get(RSA_PASSWORD);
    }

    public static void setMDMRSAPassword(String rsaPassword) {
        set(RSA_PASSWORD, rsaPassword);
    }

    public static String getMDMAdDomainPassword() {
        return get(AD_DOMAIN_PASSWORD);
    }

    /**
     * Flags are read with getBoolean because they are stored as booleans; reading one through get
     * would throw ClassCastException.
     */
    public static boolean getMDMPasswordSYN() {
        return preferences().getBoolean(PASSWORD_SYN, false);
    }

    public static void setMDMPasswordSYN(boolean syn) {
        preferences().edit().putBoolean(PASSWORD_SYN, syn).commit();
    }

    public static void setMDMMCloudPasswordSYN(boolean syn) {
        preferences().edit().putBoolean(MCLOUD_PASSWORD_SYN, syn).commit();
    }

    public static String getMDMDeviceId() {
        return get(DEVICE_ID);
    }

    public static void setMDMDeviceId(String deviceId) {
        set(DEVICE_ID, deviceId);
    }

    public static void setMDMLastWriteApp(String packageName) {
        set(LAST_WRITE_APP, packageName);
    }
}
