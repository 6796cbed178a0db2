/*
 * Uninstalls a bundle identified by the package name used as the task id. execute loads the app
 * from the cache and reports status 1. If the app is installed it calls
 * AppUtility.uninstallBundle, otherwise it reports 8 at once. It then stops any download for the
 * app's URL. Status 8 removes the desktop shortcut, records the user uninstall, drops pending
 * update info, deletes the database row and broadcasts completion. Status 9 passes on a failure
 * result with code 303. mAppInfo is set only in execute, so execute must run before statuses 8 or
 * 9 arrive.
 */
package com.huawei.it.w3m.appmanager.task.uninstall;

import android.content.Intent;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.task.AppDownloadManager;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.utility.AppBroadcastUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.system.SystemUtil;

public class UnInstallBundleTask extends AppTask {



    private AppInfo mAppInfo;

    public UnInstallBundleTask(String packageName) {
        super(packageName);
    }

    @Override
    public void execute() {

        String packageName = this.getTaskId();
        mAppInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        notify(1);
        unInstall();
        // Runs after unInstall on both branches, so a pending download for the app is stopped in
        // every case.
        AppDownloadManager.stopDownload(mAppInfo.getDownloadUrl());
    }

    @Override
    public void notify(int stats, Object controlData) {

        switch (stats) {
            case 8:
                unInstallSuccess();
                break;
            case 9:
                unInstallFailed();
                controlData = makeErrorResult(stats);
                break;
            default:
                break;
        }

        super.notify(stats, controlData);
    }


    /**
     * Only status 9 sets errorCode (303); type is "uninstall", unlike the install tasks.
     */
    private AppManagerResult makeErrorResult(int stats) {
        AppManagerResult result = new AppManagerResult();
        result.isOperateOk = false;
        result.appName = mAppInfo.getAppName();
        result.type = "uninstall";
        if (stats == 9) {
            result.errorCode = 303;
        }
        return result;
    }

    private void unInstall() {
        //if not installed,delete it from database
        if (AppUtility.isAppInstalled(mAppInfo.getPackageName())) {
            AppUtility.uninstallBundle(mAppInfo.getPackageName());
        } else {
            notify(8);
        }
    }

    private void unInstallFailed() {

    }

    private void unInstallSuccess() {

        // The database row is deleted before the broadcast, so receivers already see the app
        // removed.
        removeDeskShortcut();
        AppUtility.saveUserUnInstalledApp(mAppInfo.getPackageName());
        AppUtility.removeUpdateAppInfo(mAppInfo.getPackageName());
        AppInfoDbManager.getInstance().deleteAppInfoByPackageName(this.getContext(), mAppInfo.getPackageName());
        AppBroadcastUtility.sendUninstalledFinishedBroadcast(mAppInfo.getPackageName());

    }

    /**
     * Builds a shortcut intent aimed at the splash activity and named after the app, so the
     * launcher can match the shortcut to remove.
     */
    public void removeDeskShortcut() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(SystemUtil.getApplicationContext(),"huawei.w3.ui.welcome.W3SplashScreenActivity");
        Intent shortcutIntent=new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mAppInfo.getAppName());
        AppUtility.getHostContext().sendBroadcast(shortcutIntent);

    }



}
