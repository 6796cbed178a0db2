/*
 * Downloads an update package for a cached app, installs it through AppUtility.updateBundle, and
 * then records the new server fields in the app database. The constructor reads the AppInfo by
 * task id and the AppUpdateInfo by that app's package name. Both supply the download URL and file
 * name to the base task. The base task calls notify with a step code, and the matching local step
 * runs before the code reaches AppDownloadTask.notify.
 */
package com.huawei.it.w3m.appmanager.task.upgrade;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.task.AppDownloadTask;
import com.huawei.it.w3m.appmanager.utility.AppBroadcastUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;

public class UpgradeBundleTask extends AppDownloadTask {

    private AppInfo mAppInfo;

    private AppUpdateInfo mAppUpdateInfo;

    public UpgradeBundleTask(String taskId) {
        super(taskId);
        // The task id is the cache key, and the AppInfo is dereferenced on the next line, so it
        // must be cached before construction.
        mAppInfo = AppCacheManager.getInstance().getAppInfo(taskId);
        mAppUpdateInfo = AppCacheManager.getInstance().getAppUpdateInfo(mAppInfo.getPackageName());
    }

    @Override
    public String getDownloadUrl() {
        return mAppUpdateInfo.downloadUrl;
    }

    @Override
    public String getDownloadFileName() {
        // For example, package a.b with versionCode 12 gives a.b_v12.apk.
        return mAppInfo.getPackageName() + "_v" + mAppUpdateInfo.versionCode + ".apk";
    }

    @Override
    public void notify(int method, Object obj) {
        // Local steps run first so that, for codes 3 and 7, the base class receives an
        // AppManagerResult in place of obj.
        switch (method) {
            case 0:
                start();
                break;

            case 3:
                downloadError();
                obj = makeErrorResult(method);
                break;

            case 4:
                downloadPause();
                break;

            case 5:
                // Code 5 requires obj to be the String path of the downloaded file.
                upgrade((String) obj);
                break;

            case 6:
                upgradeSuccess();
                break;

            case 7:
                upgradeFailed();
                obj = makeErrorResult(method);
                break;
            default:
                break;
        }
        super.notify(method, obj);
    }

    private AppManagerResult makeErrorResult(int method) {
        AppManagerResult result = new AppManagerResult();
        result.isOperateOk = false;
        result.type = "upgrade";
        result.appName = mAppInfo.getAppName();
        // Only codes 3 and 7 call this method, giving errorCode 202 and 203 respectively.
        if (method == 3) {
            result.errorCode = 202;
        } else if (method == 7) {
            result.errorCode = 203;
        }
        return result;
    }

    private void start() {
        AppBroadcastUtility.sendInstallStartBroadcast(mAppInfo.getPackageName());
    }

    private void downloadError() {}

    private void downloadPause() {}

    private void upgrade(String filePath) {
        AppUtility.updateBundle(filePath, mAppInfo.getPackageName());
    }

    private void upgradeSuccess() {
        ContentValues values = getUpdateContentValues(mAppUpdateInfo);

        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(), values,
                mAppInfo.getPackageName());

        // The broadcast follows the database update, so receivers that read the row see the new
        // values.
        AppBroadcastUtility.sendUpGradeFinishedBroadcast(mAppInfo.getPackageName());
        AppUtility.removeUpdateAppInfo(mAppInfo.getPackageName()); //将表中记录删除
    }

    private void upgradeFailed() {}

    /**
     * 服务器返回的数据和数据库不一致时更新
     */
    private ContentValues getUpdateContentValues(AppUpdateInfo appInfo) {
        // Null or empty server fields are skipped, leaving those columns unchanged; if all three
        // are empty, the returned values set is empty.
        ContentValues values = new ContentValues();

        if (!TextUtils.isEmpty(appInfo.appIconUrl)) {
            values.put("appIconUrl", appInfo.appIconUrl);
        }

        if (!TextUtils.isEmpty(appInfo.appStatus)) {
            values.put("appStatus", appInfo.appStatus);
        }

        if (!TextUtils.isEmpty(appInfo.accessUrl)) {
            values.put("accessUrl", appInfo.accessUrl);
        }

        return values;
    }
}
