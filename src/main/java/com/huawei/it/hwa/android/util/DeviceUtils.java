/*
 * Reads device and app identity for the statistics uploads: the ANDROID_ID setting and an AppInfo
 * filled from the package manager.
 */
package com.huawei.it.hwa.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.objects.AppInfo;

public final class DeviceUtils
{
    private DeviceUtils()
    {
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Name, package, version and uid of the app, read from the package manager. */
    public static AppInfo getAppInfo(Context context)
    {
        AppInfo info = new AppInfo();
        info.packageName = context.getPackageName();
        try
        {
            PackageManager pm = context.getPackageManager();
            // If the package is not found, the returned AppInfo has only packageName set, with
            // null names and zero version code and uid.
            PackageInfo pi = pm.getPackageInfo(info.packageName, 0);
            ApplicationInfo ai = context.getApplicationInfo();
            info.appName = String.valueOf(pm.getApplicationLabel(ai));
            info.versionCode = pi.versionCode;
            info.versionName = pi.versionName;
            // The uid comes from the context's own ApplicationInfo, not from the package lookup.
            info.appUid = ai.uid;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.error("DeviceUtils getAppInfo:" + e.toString());
        }
        return info;
    }
}
