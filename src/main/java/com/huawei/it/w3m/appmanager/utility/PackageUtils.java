package com.huawei.it.w3m.appmanager.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.huawei.it.w3m.core.system.SystemUtil;

import java.io.File;

/**
 * The device's packages as the app manager sees them, and the system installer and uninstaller.
 */
public class PackageUtils {

    /**
     * The installed app of that package, or null.
     */
    public static ApplicationInfo getApplicationInfoByName(String packageName) {
        try {
            return SystemUtil.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The installed package of that name, or null.
     */
    public static PackageInfo getPackageInfoByName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Hands the APK to the system installer; the PACKAGE_ADDED or PACKAGE_REPLACED broadcast tells
     * when it is installed.
     */
    public static void installPackage(Context context, String apkPath) {
        com.huawei.it.w3m.core.utility.PackageUtils.installPackage(context, new File(apkPath));
    }

    /**
     * Asks the system to uninstall the package ("package:&lt;name&gt;"); PACKAGE_REMOVED tells when
     * it is gone.
     */
    public static void uninstallPackage(Context context, Uri packageUri) {
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
