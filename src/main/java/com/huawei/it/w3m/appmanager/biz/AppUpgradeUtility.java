/*
 * Builds an "upgrade" result. A task already registered for the package is returned at once.
 * Otherwise both cached AppInfo (else 201) and cached update info (else 205) are required. Plugin
 * type "1" apps then go to handleBundleApp and app type "1" apps go to handleThirdApp, which also
 * requires the package to be installed (else 204). Logging happens only on the path that does not
 * reuse a task.
 */
package com.huawei.it.w3m.appmanager.biz;

import android.content.pm.ApplicationInfo;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.appmanager.utility.PackageUtils;
import com.huawei.it.w3m.core.log.LogTool;

/**
 * AppUpgradeUtility
 */
public class AppUpgradeUtility {
    /**
     * createUpgradeTask
     *
     * @param packageName packageName
     * @return AppManagerResult
     */
    public static AppManagerResult createUpgradeTask(String packageName) {
        AppManagerResult appManagerResult = new AppManagerResult();
        appManagerResult.type = "upgrade";
        AppInfo appInfo;
        AppUpdateInfo appUpdateInfo;
        // The lookup is by package name alone, so whatever task is registered for the package is
        // returned as is.
        AppTask task = AppTaskManager.getInstance().getTask(packageName);
        if (task != null) {
            appManagerResult.returnEntry = task;
            appManagerResult.isOperateOk = true;
        } else {
            appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
            appUpdateInfo = AppCacheManager.getInstance().getAppUpdateInfo(packageName);
            if (appInfo == null) {
                appManagerResult.isOperateOk = false;
                appManagerResult.errorCode = 201;
            } else if (appUpdateInfo == null) {
                appManagerResult.isOperateOk = false;
                appManagerResult.errorCode = 205;
                appManagerResult.appName = appInfo.getAppName();
            } else {
                // pluginType is checked first. If neither type is "1", the result created at the
                // start of this method is kept, with no returnEntry and isOperateOk not set here.
                if ("1".equals(appInfo.getPluginType())) {
                    appManagerResult = handleBundleApp(appInfo);
                } else if ("1".equals(appInfo.getAppType())) {
                    appManagerResult = handleThirdApp(appInfo);
                }
                // appName is copied onto the helper's result because each helper builds a fresh
                // object without it.
                appManagerResult.appName = appInfo.getAppName();
            }
            // This logging sits inside the else, so the reused-task path returns without a log
            // entry.
            if (appManagerResult.isOperateOk) {
                LogTool.p("app_manager_log", "[method:createUpgradeTask()] " + appManagerResult.toString());
            } else {
                LogTool.e("app_manager_log", "[method:createUpgradeTask()] " + appManagerResult.toString());
            }
        }
        return appManagerResult;
    }

    /**
     * hanlde bundle app
     *
     * @param appInfo appInfo
     * @return AppManagerResult
     */
    public static AppManagerResult handleBundleApp(AppInfo appInfo) {
        AppManagerResult appManagerResult = new AppManagerResult();
        // Bundle apps get an upgrade task without the device install check that handleThirdApp
        // makes.
        AppTask appTask = AppTaskManager.createUpgradeTask(appInfo, appInfo.getPackageName());
        appManagerResult.returnEntry = appTask;
        appManagerResult.isOperateOk = true;
        return appManagerResult;
    }

    /**
     * hanlde third app
     *
     * @param appInfo appInfo
     * @return AppManagerResult
     */
    public static AppManagerResult handleThirdApp(AppInfo appInfo) {
        AppManagerResult appManagerResult = new AppManagerResult();
        // A third-party app must be installed according to PackageUtils before an upgrade task is
        // created.
        ApplicationInfo applicationInfo = PackageUtils.getApplicationInfoByName(appInfo.getPackageName());
        if (applicationInfo == null) {
            appManagerResult.isOperateOk = false;
            appManagerResult.errorCode = 204;
        } else {
            AppTask appTask = AppTaskManager.createUpgradeTask(appInfo, appInfo.getPackageName());
            appManagerResult.returnEntry = appTask;
            appManagerResult.isOperateOk = true;
        }
        return appManagerResult;
    }
}
