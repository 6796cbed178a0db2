package com.huawei.it.w3m.appmanager.datamanager;

import android.content.Context;

import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppPackageInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.executor.WeExecutor;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app manager's memory copy of its stores: the apps of appinfo_added (kept in step by
 * AppInfoDbManager), the packages registered in the store (AppPackageInfoDbManager) and the
 * update records of the last catalogue refresh (tempData/newVersionApps.dat). Filled from the
 * stores when first used; startThreadGetAppStoreCache fills it again in the background.
 */
public class AppCacheManager {

    private static volatile AppCacheManager instance;

    private final Map<String, AppInfo> appInfoMap = new ConcurrentHashMap<String, AppInfo>();
    private final Map<String, AppPackageInfo> packageInfoMap = new ConcurrentHashMap<String, AppPackageInfo>();
    private final Map<String, AppUpdateInfo> updateInfoMap = new ConcurrentHashMap<String, AppUpdateInfo>();

    public static AppCacheManager getInstance() {
        if (instance == null) {
            // Loaded outside the class lock: load takes the db managers' locks, and they call in
            // here while holding them.
            AppCacheManager cache = new AppCacheManager();
            cache.load();
            synchronized (AppCacheManager.class) {
                if (instance == null) {
                    instance = cache;
                }
            }
        }
        return instance;
    }

    public void startThreadGetAppStoreCache() {
        WeExecutor.getSignleton().execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        Context context = SystemUtil.getApplicationContext();
        HashMap<String, AppInfo> apps = AppInfoDbManager.getInstance().selectAppInfoMap(context, null, null, null);
        if (apps != null) {
            appInfoMap.putAll(apps);
        }
        packageInfoMap.putAll(AppPackageInfoDbManager.getInstance().selectAllAppPackageInfos(context));
        updateInfoMap.putAll(AppUtility.getAppUpdateInfoCache());
    }

    public AppInfo getAppInfo(String packageName) {
        return packageName == null ? null : appInfoMap.get(packageName);
    }

    public List<AppInfo> getAllAppInfos() {
        return new ArrayList<AppInfo>(appInfoMap.values());
    }

    public void addNew(String packageName, AppInfo appInfo) {
        appInfoMap.put(packageName, appInfo);
    }

    public void update(String packageName, AppInfo appInfo) {
        appInfoMap.put(packageName, appInfo);
    }

    public void delete(String packageName) {
        appInfoMap.remove(packageName);
    }

    public AppUpdateInfo getAppUpdateInfo(String packageName) {
        return packageName == null ? null : updateInfoMap.get(packageName);
    }

    /**
     * A copy, a HashMap as the saved file holds it (AppUtility.getAppUpdateInfoCache).
     */
    public Map<String, AppUpdateInfo> getAppUpdateInfoMap() {
        return new HashMap<String, AppUpdateInfo>(updateInfoMap);
    }

    /**
     * The update records of the last refresh replace the earlier ones, as in the saved file.
     */
    public void addNew(Map<String, AppUpdateInfo> appUpdateInfos) {
        updateInfoMap.clear();
        updateInfoMap.putAll(appUpdateInfos);
    }

    public void deleteAppUpdateInfo(String packageName) {
        updateInfoMap.remove(packageName);
    }

    public AppPackageInfo getAppPackageInfo(String packageName) {
        return packageName == null ? null : packageInfoMap.get(packageName);
    }

    void addAppPackageInfo(AppPackageInfo appPackageInfo) {
        packageInfoMap.put(appPackageInfo.getPackageName(), appPackageInfo);
    }
}
