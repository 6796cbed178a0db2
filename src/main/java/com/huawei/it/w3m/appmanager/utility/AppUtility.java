/*
 * Gives other modules one static entry point into the app manager. It turns cached AppInfo records
 * into numeric states, builds activity URIs for store pages and sends them through MessageBus,
 * passes install, update and uninstall calls to BundleManager, and keeps small settings in the
 * "app_manager" SharedPreferences file. Cache and database lookups go through AppCacheManager and
 * AppInfoDbManager, while paths, preferences and package queries all resolve through
 * getHostContext, so the application context must be ready before any of them is called. Saved
 * update info keeps the in-memory cache and a serialized file in the temp data directory in step.
 */
package com.huawei.it.w3m.appmanager.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.bundle.HttpToBundleUtils;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.model.ShareBundle;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.mdm.utils.MDMUtils;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.core.utility.BuildTypeUtils;
import com.huawei.w3.osgi.BundleMessage;
import com.huawei.w3.osgi.MessageBus;
import com.huawei.we.BundleManager;
import com.huawei.we.bundle.Bundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给其它模块使用的工具类。<br>
 * 在使用方法中，有些方法标记为 "模块外方法"，标记为此的方法是应用管理模块提供给其它模块使用的接口。
 */
public class AppUtility {

    /**
     * Bundle版本没有新版本可更新 如果没有新的版本，返回true 如果有新版本返回false<br>
     * 此方法为了前台显示界面使用 例如：更新按钮是否可用，如果此方法返回true，更新按钮就不可用。<br>
     * 只关系是否有更新包，不关心本地Bundle如何。 模块外方法。
     *
     * @param packageName Bundle的包名
     * @return 是否已是最新版本
     */
    public static boolean isNewest(String packageName) {
        // Starts as true, so a package with no cached AppInfo counts as up to date. Only the
        // states 2, 3, 4, 7 and 8 from getAppState turn the result to false; every other state,
        // including 10 and 11, leaves it true.
        boolean result = true;
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (appInfo != null) {
            switch (getAppState(packageName)) {
                case 2: {
                    result = false;
                    break;
                }
                case 3: {
                    result = false;
                    break;
                }
                case 4: {
                    result = false;
                    break;
                }
                case 7: {
                    result = false;
                    break;
                }
                case 8: {
                    result = false;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取应用当前的状态 模块外方法。
     *
     * @param packageName Bundle的包名
     * @return 应用的状态
     */
    public static int getAppState(String packageName) {
        // 10 is the fallback state. It is returned when there is no cached AppInfo, when the
        // install status is "-1", and when the install status is "0" with no task.
        int state = 10;
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (appInfo != null) {
            if (!appInfo.getInstallStatus().equals("-1")) {
                if (appInfo.getInstallStatus().equals("0")) {
                    // An app with install status "0" and a task registered in AppTaskManager
                    // reports 11 instead of 10; isAppInstalled also treats 11 as not installed.
                    AppTask task = AppTaskManager.getInstance().getTask(packageName);
                    if (task != null) {
                        state = 11;
                    }
                } else {
                    // For any other install status, the app status string maps to the same
                    // integer: "7" gives 7. A status outside "-2" to "9", such as "1" or null,
                    // falls to the else branch and gives 1.
                    if ("-2".equals(appInfo.getAppStatus())) {
                        state = -2;
                    } else if ("-1".equals(appInfo.getAppStatus())) {
                        state = -1;
                    } else if ("0".equals(appInfo.getAppStatus())) {
                        state = 0;
                    } else if ("2".equals(appInfo.getAppStatus())) {
                        state = 2;
                    } else if ("3".equals(appInfo.getAppStatus())) {
                        state = 3;
                    } else if ("4".equals(appInfo.getAppStatus())) {
                        state = 4;
                    } else if ("5".equals(appInfo.getAppStatus())) {
                        state = 5;
                    } else if ("6".equals(appInfo.getAppStatus())) {
                        state = 6;
                    } else if ("7".equals(appInfo.getAppStatus())) {
                        state = 7;
                    } else if ("8".equals(appInfo.getAppStatus())) {
                        state = 8;
                    } else if ("9".equals(appInfo.getAppStatus())) {
                        state = 9;
                    } else {
                        state = 1;
                    }
                }
            }
        }
        return state;
    }

    /**
     * 根据包名进入应用详情界面 模块外方法。
     *
     * @param packageName
     */
    public static void gotoAppDetailPage(String packageName) {
        // An empty name only logs, and nothing is opened.
        if (TextUtils.isEmpty(packageName)) {
            LogTool.e("app_manager_log", "[method:gotoAppDetailPage] packageName is null");
        } else {
            // The message takes the URI scheme as its action and the host as its package. Its
            // class name is resolved from the cached action table for the URI path.
            URI uri = getAppDetailsURI(packageName);
            BundleMessage message = new BundleMessage();
            message.setAction(uri.getScheme());
            message.setPackageName(uri.getHost());
            message.setActionClassName(getActionClassName(uri));
            try {
                // Any failure while opening is logged and swallowed, so callers get no signal.
                MessageBus.openResource(getHostContext(), uri, message);
            } catch (Exception e) {
                LogTool.e("app_manager_log", e);
            }
        }
    }

    /**
     * 进入应用中心并执行搜索功能
     *
     * @param searchKey
     */
    public static void gotoAppStoreSearchPage(String searchKey) {
        try {

            // The five-argument URI constructor quotes characters that are illegal in a query, so
            // a search key with spaces still yields a valid URI.
            URI uri = new URI("activity", "com.huawei.works.meapstore", "/searchActivity", "appName=" + searchKey, null);
            BundleMessage message = new BundleMessage();
            message.setAction(uri.getScheme());
            message.setPackageName(uri.getHost());
            // When the class cannot be resolved, getActionClassName logs and returns null, and the
            // message is still sent with a null class name.
            message.setActionClassName(getActionClassName(uri));
            MessageBus.openResource(getHostContext(), uri, message);
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    /**
     * 获取对应包名的详情页面的URI
     *
     * @param packageName
     * @return
     */
    public static URI getAppDetailsURI(String packageName) {
        // An empty or null name returns null without building a map. Otherwise the name becomes
        // the only query parameter.
        URI uri = null;
        if (TextUtils.isEmpty(packageName)) {
            uri = null;
        } else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("packageName", packageName);
            uri = getAppDetailsURI(params);
        }
        return uri;
    }

    /**
     * 根据参数获取URI
     *
     * @param params
     * @return
     */
    public static URI getAppDetailsURI(Map<String, String> params) {
        // Builds the detail URI string by hand. Example: {packageName=a.b} gives the fixed detail
        // address followed by "?packageName=a.b", and a second entry would be joined with '&'.
        // Parameter order follows the map's iteration order, which for a HashMap is not insertion
        // order.
        StringBuffer url = new StringBuffer();
        url.append("activity://com.huawei.works.meapstore").append("/detailActivity");
        if (params != null && params.size() > 0) {
            int i = 0;
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                // Entries with a null or empty key are skipped and do not advance the counter, so
                // the first kept entry still gets '?'.
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    i++;
                    if (i == 1) {
                        url.append("?");
                    } else if (i > 1) {
                        url.append("&");
                    }
                    // Values are appended as they are, without encoding. A null value appears as
                    // the text "null".
                    url.append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        URI uri = null;
        // Because values are not encoded, a value such as "a b" makes the single-argument URI
        // constructor throw, and the method logs and returns null.
        try {
            uri = new URI(url.toString());
        } catch (URISyntaxException e) {
            LogTool.e(e);
        }
        return uri;
    }

    /**
     * 进入应用商店的应用中心主页面
     */
    public static void goAppStoreMainPage() {
        try {
            // Fixed main-page URI. Its class name is looked up the same way as for the detail and
            // search pages.
            URI uri = new URI("activity://com.huawei.works.meapstore/mainActivity");
            BundleMessage message = new BundleMessage();
            message.setAction(uri.getScheme());
            message.setPackageName(uri.getHost());
            message.setActionClassName(getActionClassName(uri));
            MessageBus.openResource(getHostContext(), uri, message);
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    /**
     * 判断应用是否已安装 模块外方法。
     *
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(String packageName) {
        boolean result = false;
        // Installed means any state other than 10 (no record, install status "-1", or "0" without
        // a task) and 11 (install status "0" with a task). An empty name is never installed.
        if (!TextUtils.isEmpty(packageName)) {
            int state = getAppState(packageName);
            if (state != 10 && state != 11) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取Web应用的Intent：在浏览器中打开该地址。
     *
     * @param url
     * @param title
     * @return
     */
    public static Intent getWebAppIntent(String url, String title) {
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context, such as
        // the application context.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 安装Bundle 模块外方法。
     *
     * @param filePath
     * @param packageName
     */
    public static void installBundle(String filePath, String packageName) {
        // Hands the install to BundleManager. syncInstallBundle below instead returns
        // BundleManager's result dictionary.
        BundleManager.getInstance().installBundle(filePath, packageName);
    }

    /**
     * 同步安装
     *
     * @param filePath
     * @param packageName
     * @return
     */
    public static Dictionary syncInstallBundle(String filePath, String packageName) {
        return BundleManager.getInstance().syncInstallBundle(filePath, packageName);
    }

    /**
     * 卸载Bundle
     *
     * @param packageName 包名
     */
    public static void uninstallBundle(String packageName) {
        // Uninstall and update need a bundle already known to BundleManager. When none is found
        // for the name, the call only logs.
        Bundle bundle = BundleManager.getInstance().getBundleByPackageName(packageName);
        if (bundle != null) {
            bundle.uninstall();
        } else {
            LogTool.e("app_manager_log",
                    "[method:uninstallBundle] uninstall failed, bundle is null, packageName is " + packageName);
        }
    }

    /**
     * 更新Bundle
     *
     * @param filePath
     * @param packageName
     */
    public static void updateBundle(String filePath, String packageName) {
        Bundle bundle = BundleManager.getInstance().getBundleByPackageName(packageName);
        if (bundle != null) {
            bundle.update(filePath);
        } else {
            LogTool.e("app_manager_log",
                    "[method:updateBundle] update failed, bundle is null, filePath is " + filePath);
        }
    }

    /**
     * 同步更新Bundle
     *
     * @param filePath
     * @param packageName
     * @return
     */
    public static Dictionary syncUpdateBundle(String filePath, String packageName) {
        // Unlike updateBundle, this reports a missing bundle to the caller as a null result.
        Bundle bundle = BundleManager.getInstance().getBundleByPackageName(packageName);
        if (bundle != null) {
            return bundle.syncUpdate(filePath);
        } else {
            LogTool.e("app_manager_log",
                    "[method:syncUpdateBundle] update failed, bundle is null, filePath is " + filePath);
            return null;
        }
    }

    /**
     * 获取应用管理Bundle下载的APK文件的存储路径
     *
     * @return
     */
    public static String getAppDownloadFilePath() {
        // Subdirectory of the root from getAppManagerCacheFilePath. It ends with a separator, so a
        // file name can be appended directly.
        return getAppManagerCacheFilePath() + "downloadApkFiles" + File.separator;
    }

    /**
     * 获取应用管理Bundle自动更新应用的APK文件存储路径
     *
     * @return
     */
    public static String getAutoUpdateBundleFilePath() {
        return getAppManagerCacheFilePath() + "updateBundles" + File.separator;
    }

    /**
     * Directory for serialized temp data, including "newVersionApps.dat", used by
     * getAppUpdateInfoCache and saveAppUpdateInfoCache.
     */
    public static String getTempDataFilePath() {
        return getAppManagerCacheFilePath() + "tempData" + File.separator;
    }

    /**
     * 获取应用管理Bundle在用户手机上的总的存储目录
     *
     * @return
     */
    public static String getAppManagerCacheFilePath() {
        // The root changes with SD card availability, so the derived download, update and temp
        // paths can point to different places from one call to the next.
        Context context = getHostContext();
        if (FileUtils.isSDCardAvailable()) {
            // SD卡存储路径：<SD卡路径>/packageName/appManager/
            return FileUtils.getSDCardPath() + context.getPackageName() + File.separator + "appManager" + File.separator;
        } else {
            // 内部存储路径:/data/data/packageName/files/appManager/
            return context.getFilesDir().toString() + File.separator + "appManager" + File.separator;
        }
    }

    /**
     * 拷贝assets/bundles到默认目录。
     *
     * @param context
     * @return
     */
    public static boolean copyAssetsBundlesToPhone(Context context) {
        // Returns false if listing or copying throws an IOException. A file that disappears during
        // the SD-card copy also ends up here, because FileNotFoundException is an IOException.
        boolean result = false;
        try {
            long start = System.currentTimeMillis();
            // The default directory is wiped first, so after a run it holds only the current asset
            // bundles plus any SD-card copies.
            FileUtils.deleteDirectory(getDefaultBundleFilePath());
            // Each asset under "bundles" is copied under its own name into
            // getDefaultBundleFilePath.
            String[] files = context.getAssets().list("bundles");
            for (String name : files) {
                FileUtils.streamWriteFile(context.getAssets().open("bundles/" + name), getDefaultBundleFilePath() + name);
            }
            LogTool.p("app_manager_log", "[method:copyAssetsBundlesToPhone()] Copy assets bundles to phone."
                    + "time is " + (System.currentTimeMillis() - start));
            // The SD-card copy runs unless the debug mode is 13 on a release build. This is the
            // same condition that isNotProductionReleaseMode evaluates.
            if (13 != Environment.getDebugMode()) {
                // 拷贝SD卡中的bundle到默认bundle目录中。
                copySDCardBundlesToPhone();
            } else {
                // 非生产包才拷贝SD卡中的文件。
                if (!BuildTypeUtils.isRelease()) {
                    // 拷贝SD卡中的bundle到默认bundle目录中。
                    copySDCardBundlesToPhone();
                }
            }
            // Reached only when every copy step finished without an IOException.
            result = true;
        } catch (IOException e) {
        }
        return result;
    }

    private static void copySDCardBundlesToPhone() throws FileNotFoundException {
        // Reads from a "bundles" folder at the root of external storage, and creates the folder
        // when it is missing.
        long startTime = System.currentTimeMillis();
        File apkStoragePath = new File(android.os.Environment.getExternalStorageDirectory() + "/bundles");
        if (!apkStoragePath.exists()) {
            apkStoragePath.mkdirs();
        }
        if (apkStoragePath.isDirectory()) {
            File[] files = apkStoragePath.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Only files whose path ends in ".apk" are copied; other files are ignored.
                    // Each copy keeps its file name inside the default bundle directory.
                    if (f.getAbsolutePath().endsWith(".apk")) {
                        FileUtils.streamWriteFile(new FileInputStream(f), getDefaultBundleFilePath() + f.getName());
                    }
                }
            }
        }

        LogTool.p("app_manager_log", "[method:copySDCardBundlesToPhone()] Copy sdcard bundles to phone."
                + "time is " + (System.currentTimeMillis() - startTime));
    }

    /**
     * 获取默认bundle的存储路径。
     *
     * @return
     */
    public static String getDefaultBundleFilePath() {
        // Unlike the app manager cache root, this path is always in internal storage, whatever the
        // SD card state.
        Context context = getHostContext();
        // 内部存储路径:/data/data/packageName/files/defaultBundles/
        return context.getFilesDir().toString() + File.separator + "defaultBundles" + File.separator;
    }

    /**
     * 判断是否是一个完整的bundle apk文件
     *
     * @param apkFilePath
     * @return
     */
    public static boolean isBundleAPkFileFull(String apkFilePath) {
        // PackageManager.getPackageArchiveInfo returns null when the archive cannot be parsed as a
        // package, so a truncated download reads as incomplete. Any exception also counts as
        // incomplete.
        try {
            Context context = getHostContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 得到activity的完整类路径。
     *
     * @param uri
     * @return
     */
    public static String getActionClassName(URI uri) {
        String packageName = uri.getHost();
        String key = uri.getPath().substring(1);
        String type = uri.getScheme();
        String log = null;
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (appInfo == null) {
            log = "uri=" + uri.toString() + ";appInfo=null";
        } else {
            JSONObject actions = null;
            // The scheme, compared case-insensitively, picks the activity, view or fragment table.
            // Any other scheme leaves actions null, so the lookup fails.
            if ("activity".equalsIgnoreCase(type)) {
                actions = appInfo.getBundleActivitiesJson();
            } else if ("view".equalsIgnoreCase(type)) {
                actions = appInfo.getBundleViewsJson();
            } else if ("fragment".equalsIgnoreCase(type)) {
                actions = appInfo.getBundleFragmentsJson();
            }
            if (actions == null) {
                log = "uri=" + uri.toString() + ";actions=null";
            } else {
                // A table value may be a JSON object, whose "alias" field is returned (an empty
                // string if the field is absent). It may also be a plain class name, which is
                // returned trimmed once JSON parsing throws.
                String className = actions.optString(key);
                if (!TextUtils.isEmpty(className)) {
                    String realClassName = null;
                    try {
                        realClassName = new JSONObject(className.trim()).optString("alias");
                    } catch (JSONException e) {
                        realClassName = className.trim();
                    }
                    LogTool.p("app_manager_log",
                            "[method:getActionClassName()]; uri=" + uri.toString() + ";className=" + realClassName);
                    return realClassName;
                } else {
                    log = "uri=" + uri.toString() + ";key=" + key + ";actions=" + actions.toString();
                }
            }
        }

        // Every failure path ends here, with a log message naming the missing piece, and the
        // result is null.
        LogTool.e("app_manager_log", "[method:getActionClassName()] failed; " + log);
        return null;
    }

    public static String getAppID(URI uri) {
        return "";
    }

    /**
     * 根据业务的Code获取对应的报文中的URI 模块外方法
     *
     * @param businessCode
     * @return
     */
    public static String getCollectionURIByCode(String businessCode) {
        // Scans all cached apps. Each app's business code field holds entries of the form
        // code=uri, separated by ';'.
        String realActionUri = null;
        if (!TextUtils.isEmpty(businessCode)) {
            List<AppInfo> appInfos = AppCacheManager.getInstance().getAllAppInfos();
            for (AppInfo appInfo : appInfos) {
                if (!TextUtils.isEmpty(appInfo.getBundleBusinessCode())) {
                    String[] businessCodes = appInfo.getBundleBusinessCode().split(";");
                    if (businessCodes == null || (businessCodes.length == 1 && businessCodes[0].equals(""))) {
                        // 检查数据是否有脏数据，脏数据不处理。
                        break;
                    }
                    for (int i = 0; i < businessCodes.length; i++) {
                        if (!TextUtils.isEmpty(businessCodes[i])) {
                            String[] codes = businessCodes[i].split("=", 2);
                            if (codes.length > 1 && businessCode.equalsIgnoreCase(codes[0].trim())) {
                                // The first match wins, in cache order. The method returns null if
                                // the code is empty or nothing matches.
                                return codes[1].trim().replace("\"", "");
                            }
                        }

                    }
                }
            }
        }
        return realActionUri;
    }

    /**
     * 将业务参数转换成json object
     */
    public static JSONObject transformBundleParasToJson(String valueString) {
        // Uses the same format as the business code field: "k1=v1;k2=\"v2\"" yields
        // {"k1":"v1","k2":"v2"}. Keys and values are trimmed, and double quotes are stripped from
        // values.
        JSONObject actionJson = null;
        if (valueString != null) {
            actionJson = new JSONObject();
            String[] actions = valueString.split(";");
            // An empty string splits to a single empty element, so both "" and null give null
            // rather than an empty object.
            if (actions == null || (actions.length == 1 && actions[0].equals(""))) {
                actionJson = null;
            } else {
                for (int i = 0; i < actions.length; i++) {
                    if (!TextUtils.isEmpty(actions[i])) {
                        String[] action = actions[i].split("=", 2);
                        // Entries without '=' are skipped. For a repeated key, JSONObject.put
                        // replaces the earlier value, so the later one is kept.
                        if (action.length > 1) {
                            String key = action[0].trim();
                            String value = action[1].trim().replace("\"", "");
                            try {
                                actionJson.put(key, value);
                            } catch (JSONException e) {
                                LogTool.e(e);
                            }
                        }
                    }
                }

            }
        } else {
            actionJson = null;
        }
        return actionJson;
    }

    /**
     * 比较版本是否匹配
     *
     * @param versionCodeNative
     * @param versionCodeNet
     * @return
     */
    public static boolean isMatchUpdateCondition(String versionCodeNative, String versionCodeNet) {
        boolean isMatch = false;
        // Equal strings short-circuit to false. Otherwise both are parsed as integers: "12"
        // against local "10" gives true, and "9" against "10" gives false. A non-numeric value
        // makes the parse throw and leaves the result false.
        if (!versionCodeNet.equals(versionCodeNative)) {
            try {
                int code1 = Integer.parseInt(versionCodeNet);
                int code2 = Integer.parseInt(versionCodeNative);
                if (code1 > code2) {
                    isMatch = true;
                }
            } catch (Exception e) {

            }
        }
        return isMatch;
    }

    /**
     * 获取完整的应用信息
     *
     * @param appId
     * @return
     */
    public static AppInfo getAppInfoById(String appId) {
        // Reads from the database, not the cache, and includes records flagged as not shown.
        return AppInfoDbManager.getInstance().selectAppInfoIncludeUnShow(getHostContext(), appId);
    }

    public static boolean setBundleAppPushSwitch(String appId, boolean isOpen) {
        return true;
    }

    public static boolean getBundleAppPushSwitch(String packageName) {
        return true;
    }

    /**
     * 获取所有已安装的应用信息。
     *
     * @return
     */
    public static List<AppInfo> getInstalledBundleAppInfos() {
        return AppInfoDbManager.getInstance().selectInstalledBunldeAppInfos(getHostContext());
    }

    /**
     * 获取应用信息列表
     *
     * @param columName
     * @param selection
     * @return
     */
    public static List<AppInfo> getAppInfos(String columName, String selection) {
        // Builds an equality query: rows whose columName column equals selection.
        // getShareBundlesByType passes null for both.
        return AppInfoDbManager.getInstance().selectAllAppInfos(getHostContext(), columName, "=", selection);
    }

    public static ArrayList<ShareBundle> getShareBundlesByType(String type) {
        // Walks every activity entry of every app. It keeps the entries whose value is a JSON
        // object with a "type" field containing the requested text.
        ArrayList<ShareBundle> results = new ArrayList<ShareBundle>();
        List<AppInfo> mAppInfos = getAppInfos(null, null);
        for (AppInfo mAppInfo : mAppInfos) {
            JSONObject mJSONObject = mAppInfo.getBundleActivitiesJson();
            if (mJSONObject != null && mJSONObject.length() > 0) {
                Iterator<?> mIterator = mJSONObject.keys();
                while (mIterator.hasNext()) {
                    String key = String.valueOf(mIterator.next());
                    String value = mJSONObject.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // Plain class-name values are not JSON, so they throw here, are logged
                            // with the package name, and are skipped.
                            JSONObject mObject = new JSONObject(value);
                            // The match is a substring test, so asking for "image" also matches a
                            // type such as "image,file".
                            if (mObject.has("type") && mObject.optString("type").contains(type)) {
                                ShareBundle mShareInfo = new ShareBundle();
                                // The app name follows the request language: "zh" picks the
                                // Chinese name, and any other language picks the English one.
                                if (getRequestLang().equals("zh")) {
                                    mShareInfo.setAppName(mAppInfo.getAppCnName());
                                } else {
                                    mShareInfo.setAppName(mAppInfo.getAppEnName());
                                }
                                mShareInfo.setAppBigIconUrl(mAppInfo.getAppIconUrl());
                                mShareInfo.setAppSmallIconUrl(mAppInfo.getAppIconUrl());
                                mShareInfo.setPackageName(mAppInfo.getPackageName());
                                // The path is the raw JSON text of the activity entry, not a URI.
                                mShareInfo.setPath(value);
                                // Activity info is attached only when the entry names an alias;
                                // otherwise it stays unset.
                                if (!TextUtils.isEmpty(mObject.optString("alias"))) {
                                    mShareInfo.setActivityInfo(BundleManager.getInstance().getBundleActivityInfo(
                                            mAppInfo.getPackageName(), mObject.optString("alias")));
                                }
                                results.add(mShareInfo);
                            }
                        } catch (JSONException e) {
                            LogTool.e("app_manager_log",
                                    "AppUtility->getShareBundlesByType: error,packageName: " + mAppInfo.getPackageName());
                        }
                    }
                }
            }
        }
        return results;
    }


    /**
     * 对AppInfo数据进行更新操作
     *
     * @param columName
     * @param selection
     * @param appId
     */
    public static void updateAppInfo(String columName, String selection, String appId) {
        // Writes the column update for appId straight to the database through AppInfoDbManager.
        // The in-memory cache is not touched here.
        AppInfoDbManager.getInstance().updateAppInfo(getHostContext(), columName, selection, appId);
    }

    public static String getRequestLang() {
        // Falls back to "zh" only when no language is set; any other value is passed through as it
        // is.
        String language = LoginUtil.getLanguage();
        if (language == null) {
            language = "zh";
        }
        return language;
    }

    public static String geStoreRequesttLang() {
        // Unlike getRequestLang, the result is always "en" or "zh": "EN" gives "en", and "fr" or
        // null gives "zh".
        String language = LoginUtil.getLanguage();
        if (language == null) {
            language = "zh";
        } else if ("en".equalsIgnoreCase(language)) {
            language = "en";
        } else {
            language = "zh";
        }
        return language;
    }

    public static int getDeveloperModeInt() {
        // Maps the stored flag to an int: developer mode on gives 0, and off gives 1.
        return !getDeveloperMode() ? 1 : 0;
    }

    public static void saveDeveloperMode(int developer) {
        // Inverse of getDeveloperModeInt: 1 stores false and every other value stores true, so 0
        // round-trips to 0.
        saveDeveloperMode(developer != 1);
    }

    /**
     * 保存开发者模式保存到SharedPreferences中
     *
     * @param developer
     */
    public static void saveDeveloperMode(boolean developer) {
        Context context = getHostContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manager",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // All flags live in the private "app_manager" preferences file. commit writes
        // synchronously, so a following read sees the value.
        editor.putBoolean("setting_developer_mode", developer);
        editor.commit();
    }

    /**
     * 获取应用程序开发者模式
     *
     * @return 应用程序开发者模式
     */
    public static boolean getDeveloperMode() {
        Context context = getHostContext();
        // Defaults to false when the flag has never been saved.
        return context.getSharedPreferences("app_manager", Context.MODE_PRIVATE)
                .getBoolean("setting_developer_mode", false);
    }

    /**
     * 获取上次查询全部APP的PackageInfo的时间
     *
     * @return
     */
    public static String getLastRequestAllPackageInfosTime() {
        // Empty when never saved. The value is URL-encoded as UTF-8 on the way out, so a space
        // becomes '+', while setLastRequestAllPackageInfosTime stores it raw.
        String time = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE)
                .getString("request_all_app_packageInfo_time", "");
        try {
            time = URLEncoder.encode(time, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTool.e(e);
        }
        return time;
    }

    public static void setLastRequestAllPackageInfosTime(String time) {
        Context context = getHostContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manager",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("request_all_app_packageInfo_time", time);
        editor.commit();
    }

    @SuppressLint("WorldWriteableFiles")
    public static boolean isFirstRequestDefaultApps() {
        // Stays true until setFirstRequestDefaultApps stores false.
        return getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE)
                .getBoolean("isFirstRequestDefaultApps", true);
    }

    @SuppressLint("WorldWriteableFiles")
    public static void setFirstRequestDefaultApps(boolean first) {
        Context context = getHostContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manager",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstRequestDefaultApps", first);
        editor.commit();
    }

    /**
     * 判断是否有用户手动卸载默认app
     *
     * @return
     */
    public static boolean isUserUnInstalledApp(String appId) {
        // IDs are stored in one string as "#id#," pieces, for example "#12#,#345#,".
        String unInstalledAppIds = getHostContext()
                .getSharedPreferences("app_manager", Context.MODE_PRIVATE)
                .getString("unInstalledAppIds", "");
        if (TextUtils.isEmpty(unInstalledAppIds)) {
            return false;
        }

        // The '#' delimiters make the test exact: "12" matches "#12#" but not "#123#".
        if (unInstalledAppIds.contains("#" + appId + "#")) {
            return true;
        }
        return false;
    }

    /**
     * 保存用户手动卸载默认app
     *
     * @param appId
     */
    public static void saveUserUnInstalledApp(String appId) {
        Context context = getHostContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manager",
                Context.MODE_PRIVATE);
        String unInstalledAppIds = sharedPreferences.getString("unInstalledAppIds", "");
        // Appends without checking for an existing entry, so saving the same ID twice stores it
        // twice. The test in isUserUnInstalledApp is not affected.
        unInstalledAppIds = unInstalledAppIds + "#" + appId + "#" + ",";
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("unInstalledAppIds", unInstalledAppIds);
        editor.commit();
    }

    public static Context getHostContext() {
        // Every path, preference and package-manager call in this class resolves through this
        // application context.
        return SystemUtil.getApplicationContext();
    }

    /**
     * 将字节或KB转化为MB
     *
     * @param fileSize 文件大小
     * @return 已转为MB的大小
     */
    @SuppressLint("DefaultLocale")
    public static String w3sConvertFileSize(String fileSize) {
        // Only values containing "old" are converted. Any other non-empty value is just
        // upper-cased, and null or empty gives "0.00M".
        String result = null;
        if (fileSize != null && !"".equals(fileSize)) {
            if (fileSize.contains("old")) {
                // Preset so that a value with no digits, such as "old", still yields "0.00MB" when
                // its parse throws.
                result = "0.00MB";
                float fileSizeMB = 0;
                try {
                    // Removing every non-digit leaves a byte count. Example: "old2097152" gives
                    // 2097152 / 1024 / 1024 = 2.0, shown as "2.0MB". "old512000" gives about 0.49
                    // MB, which is below 1, so it is multiplied by 1024 and shown as "500.0Kb".
                    fileSizeMB = Float.parseFloat(fileSize.replaceAll("\\D", ""));
                    DecimalFormat decimalFormat = new DecimalFormat("####0.0");
                    // 大于等于1MB时判断
                    if ((fileSizeMB = (float) (fileSizeMB / 1024.0 / 1024.0)) >= 1.0f) {
                        result = decimalFormat.format(fileSizeMB) + "MB";
                    } else {
                        result = decimalFormat.format(fileSizeMB * 1024f) + "Kb";
                    }
                } catch (Exception e) {

                }
            } else {
                result = fileSize.toUpperCase();
            }
        } else {
            result = "0.00M";
        }
        return result;
    }

    public static void saveJsonToFile(String path, String content) {
        File file = null;
        BufferedWriter buffWrite = null;
        try {
            // Creates the file if it is missing. FileWriter then replaces any existing content
            // rather than appending. Errors are logged, and the writer is closed in finally.
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            buffWrite = new BufferedWriter(new FileWriter(file));
            buffWrite.write(content);
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            if (buffWrite != null) {
                try {
                    buffWrite.close();
                } catch (IOException e) {
                    LogTool.e(e);
                }
            }
        }
    }


    public static String readJsonFromFile(String filePath) {
        FileReader in = null;
        // Each line is appended with a '\n', including the last. A missing file gives "", and a
        // read error returns whatever was read before it.
        StringBuffer sb = new StringBuffer("");
        BufferedReader reader = null;

        try {
            // 建立一个输入流: 如果文件未找到就会抛出FileNotFoundException
            in = new FileReader(filePath);
            reader = new BufferedReader(in);
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (FileNotFoundException ioe) {
            ioe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    public static void writeObject(String outFilePth, Object object) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;
        try {
            // Uses Java object serialization and overwrites any existing file. A non-Serializable
            // object makes writeObject throw, which is only logged.
            fileOut = new FileOutputStream(new File(outFilePth));
            objectOut = new ObjectOutputStream(new BufferedOutputStream(fileOut));
            objectOut.writeObject(object);
            // flush pushes the buffered bytes to the file stream before the streams are closed in
            // finally.
            objectOut.flush();
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    LogTool.e(e);
                }
            }
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    LogTool.e(e);
                }
            }
        }
    }

    public static Object readObject(String filePath) {
        Object item = null;
        FileInputStream inputStream = null;
        ObjectInputStream in = null;
        try {

            // A missing file returns null without error. Read or class-loading errors are logged
            // and also return null.
            File file = new File(filePath);
            if (file != null && file.exists()) {
                inputStream = new FileInputStream(new File(filePath));
                in = new ObjectInputStream(new BufferedInputStream(inputStream));
                item = in.readObject();
            }
        } catch (Exception e) {
            LogTool.e(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTool.e(e);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTool.e(e);
                }
            }
        }
        return item;
    }

    public static int getNextShowNineViewAppPosition() {
        // The next position is the database's total app count plus 500.
        return AppInfoDbManager.getInstance().getAllAppsNum() + 500;
    }

    public static AppInfo getAppInfoByPackageName(String packageName) {
        return AppCacheManager.getInstance().getAppInfo(packageName);
    }

    public static Map<String, AppUpdateInfo> getAppUpdateInfoCache() {
        // Reads the serialized update map from "newVersionApps.dat" in the temp data directory.
        // When FileUtils returns null, a new empty map is used, so callers never get null.
        HashMap<String, AppUpdateInfo> infoHashMap = (HashMap<String, AppUpdateInfo>) FileUtils.readObject(getTempDataFilePath(), "newVersionApps.dat");
        if (infoHashMap == null) {
            infoHashMap = new HashMap<>();
        }
        return infoHashMap;
    }

    public static void saveAppUpdateInfoCache(Map<String, AppUpdateInfo> data) {
        // Updates the in-memory cache first, then writes the same map to the file that
        // getAppUpdateInfoCache reads.
        AppCacheManager.getInstance().addNew(data);
        FileUtils.writeObject(getTempDataFilePath(), "newVersionApps.dat", data);
    }

    public static void removeUpdateAppInfo(String packageName) {
        // The package is deleted from the cache first, so the map saved next no longer contains it
        // and the file matches the cache.
        AppCacheManager.getInstance().deleteAppUpdateInfo(packageName);
        saveAppUpdateInfoCache(AppCacheManager.getInstance().getAppUpdateInfoMap());
    }

    /**
     * 获取服务器地址。
     *
     * @return
     */
    public static String getDoMainUrl() {
        return Environment.getDomainUrl();
    }

    /**
     * 打开网络超链接
     *
     * @param context
     * @param url
     * @param openMode 打开方式，为2时在未被Bundle处理的情况下交由MDM（直播链接交由视频处理）打开
     */
    public static void openWebPage(final Context context, final String url, int openMode) {
        // Bundles get the first chance. The fallbacks below run only when HttpToBundleUtils.handle
        // returns false.
        if (!HttpToBundleUtils.handle(context, url, openMode)) {
            switch (openMode) {
                case 2: {
                    // Addresses containing either fixed webcast prefix go to the video handler.
                    // Everything else in mode 2 goes to MDMUtils.openUrl.
                    if (url.contains("http://stream-test.example/webcast") || url.contains("http://stream.example/webcast")) {
                        // The video handler always runs on the main thread. It is called inline
                        // when already there; otherwise it is posted to a main-looper Handler and
                        // runs after this method returns.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            HttpToBundleUtils.handleVideoUrl(context, url);
                        } else {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    HttpToBundleUtils.handleVideoUrl(context, url);
                                }
                            });

                        }

                    } else {
                        MDMUtils.openUrl(context, url); // 调用MDM接口处理
                    }
                    break;
                }
                // With any openMode other than 2, nothing more happens when no bundle handles the
                // address.
                default: {

                }
            }
        }
    }

    /**
     * 打开网络超链接，打开方式为2（交由MDM处理）
     *
     * @param context
     * @param url
     */
    public static void openWebPage(Context context, String url) {
        // The two-argument form always uses mode 2.
        openWebPage(context, url, 2);
    }

    public static boolean isNotProductionReleaseMode() {
        // True unless the debug mode is 13 and the build is a release build.
        // copyAssetsBundlesToPhone applies the same test inline.
        return 13 != Environment.getDebugMode() || !BuildTypeUtils.isRelease();
    }
}
