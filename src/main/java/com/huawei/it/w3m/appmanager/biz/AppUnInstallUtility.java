/*
 * Builds an "uninstall" result. Only a package found in AppCacheManager gets an uninstall task
 * from AppTaskManager, returned in returnEntry; an uncached package fails with 301. Unlike
 * install, no existing task is looked up first, so each successful call asks for a new uninstall
 * task. The outcome is logged at success or error level and returned.
 */
package com.huawei.it.w3m.appmanager.biz;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.core.log.LogTool;

/**
 * AppUnInstallUtility
 */
public class AppUnInstallUtility {
    /**
     * create uninstall task
     *
     * @param packageName packageName
     * @return AppManagerResult
     */
    public static AppManagerResult createUninstallTask(String packageName) {
        AppManagerResult appManagerResult = new AppManagerResult();
        appManagerResult.type = "uninstall";
        // The cached app info is the only precondition checked here. It also supplies appName and
        // is handed to the task.
        AppInfo cloudAppInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (cloudAppInfo != null) {
            appManagerResult.appName = cloudAppInfo.getAppName();
            AppTask task = AppTaskManager.createUninstallTask(cloudAppInfo, packageName);
            appManagerResult.returnEntry = task;
            appManagerResult.isOperateOk = true;
        } else {
            appManagerResult.isOperateOk = false;
            appManagerResult.errorCode = 301;
        }
        if (appManagerResult.isOperateOk) {
            LogTool.p("app_manager_log", "[method:createUninstallTask()] " + appManagerResult.toString());
        } else {
            LogTool.e("app_manager_log", "[method:createUninstallTask()] " + appManagerResult.toString());
        }
        return appManagerResult;
    }
}
