/*
 * Tracks a third-party APK install through download status codes, updating its database row and
 * sending broadcasts. Start (0 or 10) registers the app if it is not cached, then writes
 * installStatus "0" with isShow and downloadUrl. Error, pause and download completion write "-1".
 * Only after the completion status (5) has reached the superclass does the task check the
 * downloaded archive and start the system install. A package-name mismatch re-enters notify with 7
 * and a 407 result, which overrides the usual 405. Success (6) writes "1" and the installed
 * versionCode.
 */
package com.huawei.it.w3m.appmanager.task.install;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.task.AppDownloadTask;
import com.huawei.it.w3m.appmanager.utility.AppBroadcastUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.appmanager.utility.PackageUtils;

public class InstallThirdTask extends AppDownloadTask {
    private AppInfo mAppInfo;

    public InstallThirdTask(String taskId, AppInfo appInfo) {
        super(taskId);
        mAppInfo = appInfo;
    }

    @Override
    public String getDownloadUrl() {
        return mAppInfo.getDownloadUrl();
    }

    @Override
    public String getDownloadFileName() {
        return mAppInfo.getPackageName() + "_v" + mAppInfo.getVersionCodeSerVer() + ".apk";
    }

    @Override
    public void notify(int stats, Object value) {
        switch (stats)
        {
            case 0:
            case 10:
                    start();
                break;
            case 3:
                    downloadError();
                    value=makeErrorResult(stats);
                break;
            case 4:
                    downloadPause();
                break;
            case 5:
                    downloadSuccess();
                break;

            case 6:
                    installSuccess();
                break;
            case 7:
                    installFailed();
                    // Keeps a result that is already supplied, such as the 407 from install, and
                    // builds a 405 result only when value is null.
                    if (value == null) {
                        value=makeErrorResult(stats);
                    }
                break;
            default:
                break;
        }
        super.notify(stats,value);
        // Installing after super.notify means listeners see download completion (5) before any
        // install outcome, including the nested notify(7) from a mismatched archive.
        if(stats==5)
        {
            // For status 5 the value must be the file path String, otherwise the cast throws.
            String path=(String)value;
            install(path);
        }

    }

    /**
     * Status 3 gives 404 and 7 gives 405; other statuses keep the default errorCode.
     */
    private AppManagerResult makeErrorResult(int stats)
    {
        AppManagerResult result=new AppManagerResult();
        result.isOperateOk=false;
        result.type="install";
        result.appName= mAppInfo.getAppName();
        if(stats==3)
        {
            result.errorCode=404;
        }
        else if(stats==7)
        {
            result.errorCode=405;
        }

        return result;
    }


    private void start() {
        AppInfo app= AppCacheManager.getInstance().getAppInfo(mAppInfo.getPackageName());
        if(app==null)
        {
            mAppInfo.setPositionCn(AppUtility.getNextShowNineViewAppPosition());
            mAppInfo.setPositionEn(AppUtility.getNextShowNineViewAppPosition());
            AppInfoDbManager.getInstance().addAppInfo(getContext(), mAppInfo);
        }
        ContentValues contentValues=new ContentValues();
        contentValues.put("installStatus","0");
        // isShow and downloadUrl are rewritten on every start, even when the row already exists.
        contentValues.put("isShow", mAppInfo.getIsShow());
        contentValues.put("downloadUrl", mAppInfo.getDownloadUrl());
        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(),contentValues, mAppInfo.getPackageName());
        AppBroadcastUtility.sendInstallStartBroadcast(mAppInfo.getPackageName());
    }

    /**
     * The status stays at "-1" between the finished download and the install outcome;
     * installSuccess later writes "1".
     */
    private void downloadSuccess() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("installStatus","-1");
        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(),contentValues, mAppInfo.getPackageName());
    }

    private void downloadError() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("installStatus","-1");
        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(), contentValues, mAppInfo.getPackageName());

    }

    private void downloadPause() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("installStatus","-1");
        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(), contentValues, mAppInfo.getPackageName());
    }

    /**
     * Reads the archive's manifest through the host context's PackageManager and accepts it only
     * if its package name equals the expected one.
     */
    private boolean checkApkFile(String path)
    {
        PackageManager pkgmanager=AppUtility.getHostContext().getPackageManager();
        PackageInfo packageinfo= pkgmanager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        // an unreadable archive yields no package info and counts as a mismatch
        return packageinfo != null && packageinfo.packageName.equals(mAppInfo.getPackageName());
    }
    private void install(String path) {

        if(checkApkFile(path))
        {
            PackageUtils.installPackage(getContext(), path);
        }
        else
        {
            AppManagerResult result=new AppManagerResult();
            result.isOperateOk=false;
            result.type="install";
            result.appName= mAppInfo.getAppName();
            result.errorCode= 407;
            // Re-enters notify: installFailed writes "-1", the non-null 407 result is kept, and
            // the superclass receives status 7.
            notify(7, result);
        }
    }

    private void installSuccess() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("installStatus","1");
        PackageInfo info= PackageUtils.getPackageInfoByName(getContext(), mAppInfo.getPackageName());
        if(info!=null) {
            // Stored as a string, e.g. versionCode 42 becomes "42"; if the package is not found,
            // versionCodeLocal is left unchanged.
            contentValues.put("versionCodeLocal", "" + info.versionCode);
        }
        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(), contentValues, mAppInfo.getPackageName());
        AppBroadcastUtility.sendInstalledFinishedBroadcast(mAppInfo.getPackageName());
    }

    private void installFailed() {
        ContentValues contentValues=new ContentValues();
        contentValues.put("installStatus","-1");
        AppInfoDbManager.getInstance().updateAppInfoByPackageName(getContext(), contentValues, mAppInfo.getPackageName());

    }

}
