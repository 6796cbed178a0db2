/*
 * Uninstalls a third-party app identified by the package name used as the task id. execute loads
 * the app from the cache, reports status 1, runs unInstall and then stops any download for the
 * app's URL. An app that is not installed goes straight to status 8. An installed app is marked
 * installStatus "-2". If the platform returns ApplicationInfo for it, the system uninstaller is
 * started with a package URI. If not, its row is deleted and status 8 is reported. Status 8
 * records the user uninstall, drops update info, deletes the row and broadcasts.
 */
package com.huawei.it.w3m.appmanager.task.uninstall;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.task.AppDownloadManager;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.utility.AppBroadcastUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.appmanager.utility.PackageUtils;

public class UnInstallThirdTask extends AppTask {
    private AppInfo mAppInfo;


    public UnInstallThirdTask(String packageName) {
        super(packageName);
    }

    @Override
    public void execute() {

        String packageName = this.getTaskId();
        mAppInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        notify(1);
        unInstall();
        AppDownloadManager.stopDownload(mAppInfo.getDownloadUrl());
    }

    @Override
    public void notify(int stats, Object controlData) {

        switch (stats) {
            case 8:
                unInstallSuccess();
                break;
            default:
                break;
        }

        super.notify(stats, controlData);
    }

    private void unInstall() {
        //if not installed,delete it from database
        if (!AppUtility.isAppInstalled(mAppInfo.getPackageName())) {
            notify(8);
        } else {
            ApplicationInfo thirdAPKInfo = PackageUtils.getApplicationInfoByName(mAppInfo.getPackageName());
            //set install status to uninstalling
            AppInfoDbManager.getInstance().updateAppInfo(this.getContext(), "installStatus", "-2", mAppInfo.getPackageName());
            if (thirdAPKInfo != null) {// for third-party app

                // For package "x.y" this gives the URI "package:x.y".
                Uri packageURI = Uri.parse("package:" + mAppInfo.getPackageName());
                PackageUtils.uninstallPackage(getContext(), packageURI);
            } else {
                // notify(8) then runs unInstallSuccess, which deletes the same row again, so the
                // delete runs twice on this path.
                AppInfoDbManager.getInstance().deleteAppInfoByPackageName(this.getContext(), mAppInfo.getPackageName());
                notify(8);
            }
        }
    }

    private void unInstallSuccess() {

        AppUtility.saveUserUnInstalledApp(mAppInfo.getPackageName());
        AppUtility.removeUpdateAppInfo(mAppInfo.getPackageName());
        AppInfoDbManager.getInstance().deleteAppInfoByPackageName(this.getContext(), mAppInfo.getPackageName());
        AppBroadcastUtility.sendUninstalledFinishedBroadcast(mAppInfo.getPackageName());

    }
}
