/*
 * Builds an "install" result for one app. A null AppInfo or an empty package name is rejected with
 * an error code. Otherwise the result gets the task already registered with AppTaskManager for
 * that package, or a newly created install task. The outcome is logged at success or error level,
 * depending on isOperateOk, and the result is then returned.
 */
package com.huawei.it.w3m.appmanager.biz;

import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.core.log.LogTool;

/**
 * AppInstallUtility
 */
public class AppInstallUtility {
    /**
     * create install task
     *
     * @param appInfo appInfo
     * @return AppManagerResult
     */
    public static AppManagerResult createInstallTask(AppInfo appInfo) {
        AppManagerResult appManagerResult = new AppManagerResult();
        appManagerResult.type = "install";
        // A null appInfo fails before any field is read, so appName stays unset on this result.
        if (appInfo == null) {
            appManagerResult.isOperateOk = false;
            appManagerResult.errorCode = 401;
        } else {
            appManagerResult.appName = appInfo.getAppName();
            // The package name is the key for the task lookup and creation below, so an empty one
            // fails with 406 and no task is touched.
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                appManagerResult.isOperateOk = false;
                appManagerResult.errorCode = 406;
            } else {
                // reuse a running task for the same package if there is one
                AppTask appTask = AppTaskManager.getInstance().getTask(appInfo.getPackageName());
                if (appTask == null) {
                    appTask = AppTaskManager.createInstallTask(appInfo, appInfo.getPackageName());
                }
                // The caller receives the task through returnEntry, whether it was reused or newly
                // created.
                appManagerResult.returnEntry = appTask;
                appManagerResult.isOperateOk = true;
            }
        }
        // The log level follows isOperateOk, which every branch above sets.
        if (appManagerResult.isOperateOk) {
            LogTool.p("app_manager_log", "[method:createInstallTask()] " + appManagerResult.toString());
        } else {
            LogTool.e("app_manager_log", "[method:createInstallTask()] " + appManagerResult.toString());
        }
        return appManagerResult;
    }
}
