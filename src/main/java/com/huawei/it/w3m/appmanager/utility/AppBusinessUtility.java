/*
 * Installs and upgrades the bundle APK files shipped with the app, and keeps the local app-info
 * database in step with bundle and package changes. AppsInit stores a progress Handler, deletes
 * the app-manager cache directory and runs installDefaultBundles. That method copies bundle files
 * from assets, gives each file to a pool worker, and blocks on a shared latch until every worker
 * has counted down or five minutes pass. Each worker reads the APK's package info and chooses to
 * install, update or skip it. It then counts down and posts a percentage through sendProgress,
 * using the shared counter and bundleCount. Other static methods queue app-info refreshes, apply
 * files from the auto-update directory, and rewrite database rows when packages change outside
 * this manager.
 */
package com.huawei.it.w3m.appmanager.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.bundle.BundleAppManagerCallBack;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.request.AppRequestService;
import com.huawei.it.w3m.appmanager.request.RequestUtility;
import com.huawei.it.w3m.appmanager.request.UpdateAppInfoRunable;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.executor.WeExecutor;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBusinessUtility {
    /**
     * Number of files found in the default bundle directory; it is set before any worker is queued
     * and is the divisor for progress percentages.
     */
    private static int bundleCount;

    /**
     * Shared by installDefaultBundles, which waits on it, and preInstallBundle, which counts it
     * down once per file; it is created only while still null.
     */
    private static CountDownLatch countDownLatch;

    //WeakReference reference to Application's class Handler, used to send
    //progress information Percentage
    private static WeakReference<Handler> mWeakReference;

    //begin description thread pool
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * One more core thread than available processors, e.g. 9 core threads on an 8-processor
     * device; threads beyond the core count, up to 128, are created only once the 128-slot work
     * queue is full.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAXIMUM_POOL_SIZE = 128;

    /**
     * Idle time, in the seconds unit given to the executor, after which threads above the core
     * count stop.
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * Gives each worker thread a name with an increasing number starting at 1, so install threads
     * can be told apart in logs and thread dumps.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "InstallBundleTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Bounded to 128 waiting tasks; with all 128 threads busy and the queue full, further execute
     * calls throw RejectedExecutionException under the default policy.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
        new LinkedBlockingQueue<Runnable>(128);

    /**
     * Bundle install thread pool.
     */
    private static final ExecutorService BUNDLE_THREAD_POOL_EXECUTOR =
        new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    /**
     * Next progress step, starting at 1; sendProgress reads and increments it under the class
     * lock.
     */
    private static int counter = 1;

    //default application position
    private static Map<String, Integer> defaultPositionMap = new HashMap<String, Integer>();

    /**
     * Install default bundles.
     */
    public static void installDefaultBundles() {

        //1、Copy BUNDLE to the phone
        boolean success =
            AppUtility.copyAssetsBundlesToPhone(SystemUtil.getApplicationContext());
        // Stop if the copy from assets fails, since the directory read next would hold no usable
        // bundles.
        if (!success) {
            return;
        }
        String appManagerCacheFilePath = AppUtility.getDefaultBundleFilePath();

        //2、Traverse the default Bundle file directory
        File files = new File(appManagerCacheFilePath);
        // listFiles returns null when the path is not a readable directory; that case and an empty
        // directory both end the method below.
        final File[] fileList = files.listFiles();
        if (fileList == null || 0 == fileList.length) {
            LogTool.p(AppConstant.APP_LOG_TAG,
                "[method:installDefaultBundles()] fileList is null.");
            return;
        }

        LogTool.p(AppConstant.APP_LOG_TAG,
            "[method:installDefaultBundles()] --->>>> START --->>>>>.");

        // Fixed grid positions 0 to 5 for six package names; startInstallBundle writes a position
        // to both position columns only after a fresh install of a listed package.
        defaultPositionMap.put("com.huawei.works.attendance", 0);
        defaultPositionMap.put("com.huawei.works.todo", 1);
        defaultPositionMap.put("com.huawei.works.apply", 2);
        defaultPositionMap.put("com.huawei.works.times", 3);
        defaultPositionMap.put("com.huawei.works.onebox", 4);
        defaultPositionMap.put("com.huawei.works.videolive", 5);

        final int N = fileList.length;
        // Must be set before tasks are queued, because sendProgress divides by it on the worker
        // threads.
        bundleCount = N;

        //3、countdown
        if (countDownLatch == null) {
            // The latch starts at the file count, so it opens only after one countDown per file.
            countDownLatch = new CountDownLatch(bundleCount);
        }

        //4、install the default Bundle
        for (final File file : fileList) {
            // Each file gets its own pool task; tasks run in parallel, so install order is not
            // fixed.
            BUNDLE_THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    preInstallBundle(file);
                }
            });
        }
        try {
            // Blocks the caller until every task has counted down or five minutes pass; a timeout
            // returns quietly and the method goes on to shut down the pool.
            countDownLatch.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Interruption ends the wait early; the method logs it and still shuts down the pool.
            LogTool.p(AppConstant.APP_LOG_TAG,
                "[method:installDefaultBundles()] InterruptedException.");
        }
        LogTool.p(AppConstant.APP_LOG_TAG,
            "[method:installDefaultBundles()] <<<----- END <<<<----.");

        // shutdown lets already queued tasks finish but rejects new ones, so this static pool
        // takes no further tasks afterwards.
        BUNDLE_THREAD_POOL_EXECUTOR.shutdown();

    }

    /**
     * Install the bundle file
     *
     * @param file the apk file
     */
    private static void preInstallBundle(File file) {
        //1、Obtain APP's packageInfo
        PackageInfo mPackageInfo =
            SystemUtil.getApplicationContext().getPackageManager()
                .getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo returns null for a file that cannot be parsed as an APK; such a
        // file is only logged, but it is still counted down below.
        if (mPackageInfo == null) {
            LogTool.e(AppConstant.APP_LOG_TAG,
                "[method:installDefaultBundles()] packageInfo is null." + "file name is " + file.getName());
        } else {
            // Start time for the per-package duration logged after the install, update or skip
            // decision.
            long preTime = System.currentTimeMillis();
            //2、check the bundle is installed or not
            if (AppUtility.isAppInstalled(mPackageInfo.packageName)) {

                //installed: check whether an update is needed
                if (isNeedUpdate(mPackageInfo.packageName, mPackageInfo.versionCode)) {

                    //start to update bundle
                    startUpdateBundle(file, mPackageInfo);
                }
            } else {//3、Bundle is not installed.

                //get user uninstalled apps, if match, not install this app again
                if (AppUtility.isUserUnInstalledApp(mPackageInfo.packageName)) {
                    // A package the user removed earlier is not reinstalled from the default set.
                    LogTool.p(AppConstant.APP_LOG_TAG,
                        "[Method:installDefaultBundles] user deleted this app at last version, "
                            + "packageName is " + mPackageInfo.packageName);

                } else {
                    //4、start to install bundle
                    startInstallBundle(file, mPackageInfo);
                }

            }
            LogTool.p(AppConstant.APP_LOG_TAG, "[method:InstallBundle]: " +
                mPackageInfo.packageName + " time is " + (System.currentTimeMillis() - preTime));

        }
        // Reached on every non-throwing path, including a null package info, so the waiting thread
        // is released once per file.
        countDownLatch.countDown();
        // Progress is sent after the count-down, so the final step reports 100 when all files are
        // done.
        sendProgress();
    }

    /**
     * Returns true when no cached AppInfo exists for the package, or when the installed version
     * code parses and is lower than the file's. Returns false when the stored code is unparseable
     * or negative, or equal or higher. Example: installed 12 and file 15 gives true; installed 15
     * and file 15 gives false.
     */
    private static boolean isNeedUpdate(String packageName, int apkFileVersionCode) {
        boolean result = false;
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (appInfo != null) {
            // Stays -1 when parsing fails, e.g. for an empty string, which sends the check to the
            // false branch below.
            int installedVersionCode = -1;
            try {
                installedVersionCode = Integer.parseInt(appInfo.getVersionCodeLocal());
            } catch (Exception e) {
                LogTool.e(AppConstant.APP_LOG_TAG, e);
            }

            if (installedVersionCode < 0) {
                LogTool.e(AppConstant.APP_LOG_TAG,
                    "[method:isNeedUpdate] false, installedVersionCode < 0, packageName is " + packageName);
                return result;
            }

            if (installedVersionCode >= apkFileVersionCode) {
                LogTool.e(AppConstant.APP_LOG_TAG,
                    "[method:isNeedUpdate] false, installedVersionCode >= apkFileVersionCode"
                        + "; installedVersionCode = "
                        + installedVersionCode + ", apkFileVersionCode = " + apkFileVersionCode + ", packageName is "
                        + packageName);
                return result;
            }
        } else {
            // With no cached info the method falls through to true, so the bundle is updated.
            LogTool.e(AppConstant.APP_LOG_TAG, "[method:isNeedUpdate] false, appInfo is null, packageName is " + packageName);
        }

        result = true;
        return result;
    }

    /**
     * Send the install progress percentage to the handler.
     */
    private static synchronized void sendProgress() {

        // Integer percentage of files handled: with bundleCount 4 the calls give 25, 50, 75 and
        // 100. synchronized keeps the read-and-increment of counter consistent across pool
        // threads.
        int msg = counter++ * 100 / bundleCount;
        if (mWeakReference.get() != null) {
            // Posts message code 2 with the percentage as its object, only while the weak
            // reference still holds the Handler.
            mWeakReference.get().obtainMessage(2, msg)
                .sendToTarget();
        }

    }

    /**
     * Start installing the bundle
     *
     * @param file
     * @param mPackageInfo
     */
    private static void startInstallBundle(File file, PackageInfo mPackageInfo) {
        Dictionary dic = null;
        // Installs synchronously on the calling pool thread; a null dictionary means the install
        // failed.
        dic = AppUtility.syncInstallBundle(file.getAbsolutePath(), mPackageInfo.packageName);

        if (dic != null) {
            // The callback receives the installed bundle's header dictionary, the same one read
            // below for name and version.
            BundleAppManagerCallBack.installBundleSuccess(dic);
            LogTool.p(AppConstant.APP_LOG_TAG,
                "[Method:installDefaultBundles] install ok ,packageName = "
                    + (String) dic.get("Bundle-SymbolicName") + ",version = "
                    + (String) dic.get("Bundle-Version"));

            //update database to modify default position of first nine-grid application
            if (defaultPositionMap.get(mPackageInfo.packageName) != null) {
                // Both the Chinese and English position columns get the same fixed slot from
                // defaultPositionMap.
                ContentValues values_app = new ContentValues();
                values_app.put("positionCn", defaultPositionMap.get(mPackageInfo.packageName));
                values_app.put("positionEn", defaultPositionMap.get(mPackageInfo.packageName));
                AppInfoDbManager.getInstance().updateAppInfoByPackageName(
                    SystemUtil.getApplicationContext(), values_app, mPackageInfo.packageName);
            }

        } else {
            LogTool.e(AppConstant.APP_LOG_TAG,
                "[Method:installDefaultBundles] install failed ,packageName = "
                    + mPackageInfo.packageName);
        }
    }

    /**
     * Start the upgrade Bundle file
     *
     * @param file
     * @param mPackageInfo
     */
    private static void startUpdateBundle(File file, PackageInfo mPackageInfo) {
        Dictionary dic = null;
        // Synchronous update on the pool thread; a null dictionary means the update failed, and no
        // position change is made on success.
        dic = AppUtility.syncUpdateBundle(file.getAbsolutePath(), mPackageInfo.packageName);

        if (dic != null) {
            BundleAppManagerCallBack.upgradeBundleSuccess(dic);
            LogTool.p(AppConstant.APP_LOG_TAG,
                "[Method:installDefaultBundles] update ok ,packageName = "
                    + (String) dic.get("Bundle-SymbolicName") + ",version = "
                    + (String) dic.get("Bundle-Version"));
        } else {
            LogTool.e(AppConstant.APP_LOG_TAG,
                "[Method:installDefaultBundles] update failed ,packageName = "
                    + mPackageInfo.packageName);
        }
    }

    /**
     * to auto update bundles
     */
    public static void autoUpdateBundles() {
        LogTool.p(AppConstant.APP_LOG_TAG, "[Method:autoUpdateBundles] prepare --> to update bundles");
        File files = new File(AppUtility.getAutoUpdateBundleFilePath());
        final File[] fileList = files.listFiles();
        // Only a null listing returns early; an empty directory just runs the loop zero times.
        if (fileList == null) {
            LogTool.p(AppConstant.APP_LOG_TAG, "[Method:autoUpdateBundles] end <-- no update files");
            return;
        }

        for (final File file : fileList) {
            //begin to update this app
            long preTime = System.currentTimeMillis();

            //check the app is downloaded or not
            if (!AppUtility.isBundleAPkFileFull(file.getAbsolutePath())) {
                LogTool.e(AppConstant.APP_LOG_TAG,
                    "[Method:autoUpdateBundles] update file is not full, file name = " + file.getName());
                continue;
            }

            // The file name without .apk is taken as the package name, e.g. a.b.c.apk gives a.b.c;
            // replace removes every occurrence of .apk in the name.
            String packageName = file.getName().replace(".apk", "");
            AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);

            //needless to update app
            if (appInfo == null || AppUtility.isNewest(appInfo.getPackageName())) {
                LogTool.p(AppConstant.APP_LOG_TAG,
                    "[Method:autoUpdateBundles] this app update needless, deleted update file, file name = "
                        + file.getName());
            } else {

                //start to update
                LogTool.p(AppConstant.APP_LOG_TAG,
                    "[Method:autoUpdateBundles] start to update this app, file name = " + file.getName());

                Dictionary dictionary = AppUtility.syncUpdateBundle(file.getAbsolutePath(), appInfo.getPackageName());
                if (dictionary != null) {
                    BundleAppManagerCallBack.upgradeBundleSuccess(dictionary);
                    LogTool.p(AppConstant.APP_LOG_TAG,
                        "[Method:autoUpdateBundles] update ok ,packageName = " + (String) dictionary.get("Bundle-SymbolicName")
                            + ",version = " + (String) dictionary.get("Bundle-Version"));
                } else {
                    LogTool.e(AppConstant.APP_LOG_TAG,
                        "[Method:autoUpdateBundles] update failed ,packageName = " + appInfo.getPackageName());
                }
            }

            // After this log the file is deleted, whether the update succeeded, failed or was not
            // needed.
            LogTool.p(AppConstant.APP_LOG_TAG, "[Method:autoUpdateBundles]: " +
                packageName + " time is " + (System.currentTimeMillis() - preTime));
            //delete apk file
            FileUtils.deleteFile(file.getAbsolutePath());
        }

    }

    /**
     * Stores an empty string as the last full package-info request time and touches no other
     * state.
     */
    public static void w3UpToNewVersion() {

        //reset the last request time of all package infos
        AppUtility.setLastRequestAllPackageInfosTime("");
    }

    /**
     * Install the default Bundles
     */
    public static void AppsInit(Handler handler) {

        //start loading progress
        mWeakReference = new WeakReference<Handler>(handler);

        //clear cache files
        cleanAppManagerCacheFiles();

        //install the default Bundle
        installDefaultBundles();

    }

    /**
     * Queues an UpdateAppInfoRunable on the shared executor and returns at once.
     */
    public static void updateAppInfos() {
        WeExecutor.getSignleton().execute(new UpdateAppInfoRunable());
    }

    /**
     * Same as the no-argument form, but the listener is handed to the runnable.
     */
    public static void updateAppInfos(UpdateAppInfoRunable.StateListener listener) {
       WeExecutor.getSignleton().execute(new UpdateAppInfoRunable(listener));
    }

    /**
     * Starts the cache manager's background load of app-store data and returns without waiting.
     */
    public static void loadInfoToMemoryCache() {
        AppCacheManager.getInstance().startThreadGetAppStoreCache();
    }

    /**
     * Deletes the whole app-manager cache directory; AppsInit calls this before installing default
     * bundles.
     */
    public static void cleanAppManagerCacheFiles() {
        String appManagerCacheFilePath = AppUtility.getAppManagerCacheFilePath();
        //delete app cache
        FileUtils.deleteDirectory(appManagerCacheFilePath);
    }

    /**
     * Marks a cached app's row as not installed, with installStatus -1 and an empty local version
     * code; a package with no cached info is ignored.
     */
    public static void unInstalledNotInW3(String packageName) {

        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);

        if (appInfo != null) {
            //update app info to W3
            Context context = SystemUtil.getApplicationContext();
            ContentValues values_app = new ContentValues();
            values_app.put("versionCodeLocal", "");
            values_app.put("installStatus", "-1");

            AppInfoDbManager.getInstance().updateAppInfoByPackageName(
                context, values_app, appInfo.getPackageName());
        }
    }

    /**
     * Records a package installed outside this manager; nothing happens if the host has no such
     * package. A cached app's row is updated to installed and shown; otherwise details are fetched
     * and a new row is added.
     */
    public static void installNotInW3(String packageName) {

        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);

        final PackageInfo packageInfo = PackageUtils.getPackageInfoByName(AppUtility.getHostContext(), packageName);

        if (packageInfo == null) {
            return;
        }

        if (appInfo != null) {
            //update app info to W3
            Context context = SystemUtil.getApplicationContext();
            ContentValues values_app = new ContentValues();
            values_app.put("versionCodeLocal", packageInfo.versionCode);
            values_app.put("installStatus", "1");
            values_app.put("appStatus", "1");
            values_app.put("isShow", "1");

            AppInfoDbManager.getInstance().updateAppInfoByPackageName(
                context, values_app, appInfo.getPackageName());

            // Uses the cached value read before the database update, so the broadcast goes out
            // only when the app was hidden before.
            if (appInfo.getIsShow().equals("0")) {
                AppBroadcastUtility.sendAppInfosChangedBroadcast();
            }
        } else {

            // Asynchronous: the row is added later, in the response callback, and request failures
            // are ignored.
            AppRequestService.getAppDetailInfo(packageName, new RetrofitResponseListener<String>() {
                @Override
                public void onResponse(RetrofitResponse<String> response) {
                    // A null response or empty body leaves the database unchanged.
                    if (response != null && !TextUtils.isEmpty(response.getBody())) {
                        try {
                            JSONObject jsonResult = new JSONObject(response.getBody());
                            AppInfo appInfo = RequestUtility.handleAppDetailInfo(jsonResult);
                            if (appInfo != null) {
                                appInfo.setVersionCodeLocal("" + packageInfo.versionCode);
                                appInfo.setInstallStatus("1");
                                appInfo.setAccessUrl("");
                                // Each language position is set from its own call for the next
                                // free grid position.
                                appInfo.setPositionCn(AppUtility.getNextShowNineViewAppPosition());
                                appInfo.setPositionEn(AppUtility.getNextShowNineViewAppPosition());

                                AppInfoDbManager.getInstance().addAppInfo(
                                    AppUtility.getHostContext(), appInfo);

                                AppBroadcastUtility.sendAppInfosChangedBroadcast();
                            }
                        } catch (JSONException e) {
                            LogTool.e(e);
                        }
                    }
                }

                @Override
                public void onFailure(BaseException e) {
                }
            });

        }
    }

    /**
     * Unlike installNotInW3, updates the row by package name without checking the cache, and
     * always broadcasts once the package is found.
     */
    public static void upgradeNotInW3(String packageName) {

        final PackageInfo packageInfo = PackageUtils.getPackageInfoByName(AppUtility.getHostContext(), packageName);

        if (packageInfo == null) {
            return;
        }

        //update app info to W3
        Context context = SystemUtil.getApplicationContext();
        ContentValues values_app = new ContentValues();
        values_app.put("versionCodeLocal", packageInfo.versionCode);
        values_app.put("installStatus", "1");
        values_app.put("appStatus", "1");
        values_app.put("isShow", "1");

        AppInfoDbManager.getInstance().updateAppInfoByPackageName(
            context, values_app, packageName);

        AppBroadcastUtility.sendAppInfosChangedBroadcast();
    }

    /**
     * Clears only the task manager's state; cache files on disk are removed by
     * cleanAppManagerCacheFiles.
     */
    public static void clearAppManagerCache() {

        AppTaskManager.getInstance().clear();

    }
}
