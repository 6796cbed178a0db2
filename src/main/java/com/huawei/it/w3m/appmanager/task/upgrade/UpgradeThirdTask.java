/*
 * Downloads an update APK for a cached app and hands it to PackageUtils.installPackage. When
 * success is reported, it records the new server fields and the installed version code in the app
 * database. The constructor reads the AppInfo by task id and the AppUpdateInfo by that app's
 * package name, and these give the base task its download URL and file name. Each notify call runs
 * the local step for its code, then forwards the code to AppDownloadTask.notify with obj or a
 * replacement error result.
 */
package com.huawei.it.w3m.appmanager.task.upgrade;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.task.AppDownloadTask;
import com.huawei.it.w3m.appmanager.utility.AppBroadcastUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.appmanager.utility.PackageUtils;

public class UpgradeThirdTask extends AppDownloadTask {

    private AppInfo mAppInfo;

    private AppUpdateInfo mAppUpdateInfo;

    public UpgradeThirdTask(String taskId) {
        super(taskId);
        // The AppInfo must be cached under this task id before construction, since its package
        // name is read on the next line.
        mAppInfo = AppCacheManager.getInstance().getAppInfo(taskId);
        mAppUpdateInfo = AppCacheManager.getInstance().getAppUpdateInfo(mAppInfo.getPackageName());
    }

    @Override
    public String getDownloadUrl() {
        return mAppUpdateInfo.downloadUrl;
    }

    @Override
    public String getDownloadFileName() {
        // For example, package a.b with versionCode 12 names the file a.b_v12.apk.
        return mAppInfo.getPackageName() + "_v" + mAppUpdateInfo.versionCode + ".apk";
    }

    @Override
    public void notify(int method, Object obj) {
        // For codes 3 and 7, obj is swapped for an AppManagerResult before the base class sees it.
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
                // Here obj must be the String path of the downloaded APK.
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
        // This only starts the package install; the database is changed later, in upgradeSuccess,
        // when code 6 arrives.
        PackageUtils.installPackage(getContext(), filePath);
    }

    private void upgradeSuccess() {
        ContentValues values = getUpdateContentValues(mAppUpdateInfo);

        // The version code is read from the installed package, not from mAppUpdateInfo; for
        // example, an installed versionCode 57 is stored as the string "57". If the lookup returns
        // null, the column is left out.
        PackageInfo info = PackageUtils.getPackageInfoByName(getContext(),
                mAppInfo.getPackageName());
        if (info != null) {
            values.put("versionCodeLocal", "" + info.versionCode);
        }
        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(), values,
                mAppInfo.getPackageName());
        AppUtility.removeUpdateAppInfo(mAppInfo.getPackageName()); //将表中记录删除

        AppBroadcastUtility.sendUpGradeFinishedBroadcast(mAppInfo.getPackageName());
    }

    private void upgradeFailed() {}

    /**
     * 服务器返回的数据和数据库不一致时更新
     */
    private ContentValues getUpdateContentValues(AppUpdateInfo appInfo) {
        // Null or empty fields are skipped so the stored columns keep their values; upgradeSuccess
        // adds versionCodeLocal to this set afterwards.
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
