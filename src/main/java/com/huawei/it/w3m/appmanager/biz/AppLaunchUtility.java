/*
 * Decides from AppUtility.getAppState and two ignore flags whether an app may be opened, then
 * opens it. launch chooses the case. launchApp reads the cached AppInfo and sends plugin type "1"
 * apps to launchBundleApp and app type "1" apps to launchThirdApp, which builds its Intent through
 * getThirdAppIntent. Each helper returns a new AppManagerResult, and launch stamps state, type,
 * package name and flags on whichever result comes back. Bundle apps are opened through MessageBus
 * with a BundleMessage built from the access URI; third-party apps are started as activities from
 * the application context.
 */
package com.huawei.it.w3m.appmanager.biz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.AppManagerResult;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.appmanager.utility.PackageUtils;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.w3.osgi.BundleMessage;
import com.huawei.w3.osgi.MessageBus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONObject;

/**
 * AppLaunchUtility
 */
public class AppLaunchUtility {
    /**
     * Launches an app according to its current state.
     *
     * @param packageName       the package name of the App
     * @param extraData         Data transferred to the App
     * @param ignoreNewsVersion the flag that whether ignore new version
     * @param ignoreNotRegister the flag that whether ignore the not registered state
     * @return AppManagerResult
     */
    public static AppManagerResult launch(String packageName, String extraData, boolean ignoreNewsVersion,
        boolean ignoreNotRegister) {
        AppManagerResult appManagerResult = new AppManagerResult();
        // The state picks the branch. State 1 always launches; states 2, 8, 9 and -2 launch only
        // when their flag or condition holds. For example, state 8 with ignoreNewsVersion false
        // falls to the final else and fails with 107.
        int appState = AppUtility.getAppState(packageName);
        if (appState == 1) {
            appManagerResult = launchApp(packageName, extraData);
        } else if (appState == 2) {
            // For state 2, ignoreNewsVersion launches directly. Otherwise the app launches only
            // when cached update info exists with updateType "1"; in every other case it fails
            // with 107 and appName is left unset.
            if (ignoreNewsVersion) {
                appManagerResult = launchApp(packageName, extraData);
            } else {
                AppUpdateInfo updateInfo = AppCacheManager.getInstance().getAppUpdateInfo(packageName);
                if (updateInfo != null && updateInfo.updateType.equals("1")) {
                    appManagerResult = launchApp(packageName, extraData);
                } else {
                    appManagerResult.errorCode = 107;
                    appManagerResult.isOperateOk = false;
                }
            }
        } else if (appState == 8 && ignoreNewsVersion) {
            appManagerResult = launchApp(packageName, extraData);
        } else if (appState == 9 && ignoreNotRegister) {
            appManagerResult = launchApp(packageName, extraData);
        } else if (appState == -2 && AppUtility.isNotProductionReleaseMode()) {
            appManagerResult = launchApp(packageName, extraData);
        } else {
            appManagerResult.errorCode = 107;
            appManagerResult.isOperateOk = false;
            // appName is looked up here because this failure path never reaches launchApp, which
            // sets it on the launch paths.
            AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
            if (appInfo != null) {
                appManagerResult.appName = appInfo.getAppName();
            }
        }
        // These fields are written after the branches because launchApp returns a fresh result
        // object, so anything set earlier would be lost.
        appManagerResult.appState = appState;
        appManagerResult.type = "launch";
        appManagerResult.packageName = packageName;
        appManagerResult.ignoreNewsVersion = ignoreNewsVersion;
        appManagerResult.ignoreNotRegister = ignoreNotRegister;
        if (appManagerResult.isOperateOk) {
            LogTool.p("app_manager_log", "[method:launch()] " + appManagerResult.toString());
        } else {
            LogTool.e("app_manager_log", "[method:launch()] " + appManagerResult.toString());
        }
        return appManagerResult;
    }

    /**
     * the method is real to launch app method
     *
     * @param packageName the package name of the App
     * @param extraData   Data transferred to the App
     * @return AppManagerResult
     */
    private static AppManagerResult launchApp(String packageName, String extraData) {
        AppManagerResult appManagerResult = new AppManagerResult();
        // With no cached info, the call fails with 101 before any launch is tried.
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (appInfo == null) {
            appManagerResult.isOperateOk = false;
            appManagerResult.errorCode = 101;
        } else {
            // pluginType is checked first, so an app with both pluginType "1" and appType "1"
            // takes the bundle route; an app with neither fails with 102.
            if ("1".equals(appInfo.getPluginType())) {
                appManagerResult =
                    launchBundleApp(appInfo.getPackageName(), appInfo.getBundleActivitiesJson(), appInfo.getAccessUrl(),
                        extraData);
            } else if ("1".equals(appInfo.getAppType())) {
                appManagerResult = launchThirdApp(appInfo.getPackageName(), appInfo.getAccessUrl(), extraData);
            } else {
                appManagerResult.isOperateOk = false;
                appManagerResult.errorCode = 102;
            }
            // appName is set on whichever result the helper returned, failures included.
            appManagerResult.appName = appInfo.getAppName();
        }
        return appManagerResult;
    }

    /**
     * launch bundle app
     *
     * @param packageName        packageName
     * @param bundleActivityJson bundleActivityJson
     * @param accessUrl          accessUrl
     * @param extraData          extraData
     * @return AppManagerResult
     */
    private static AppManagerResult launchBundleApp(String packageName, JSONObject bundleActivityJson, String accessUrl,
        String extraData) {
        Context context = SystemUtil.getApplicationContext();
        AppManagerResult appManagerResult = new AppManagerResult();
        // An empty accessUrl fails with 103 before any parsing.
        if (TextUtils.isEmpty(accessUrl)) {
            appManagerResult.isOperateOk = false;
            appManagerResult.errorCode = 103;
        } else {
            if (!TextUtils.isEmpty(extraData)) {
                accessUrl += "?" + extraData;
            }
            URI uri = null;
            // A URISyntaxException is swallowed, which leaves uri null so the check below reports
            // the same 103 as an empty URL.
            try {
                uri = new URI(accessUrl);
            } catch (URISyntaxException e) {
            }
            if (uri == null) {
                appManagerResult.isOperateOk = false;
                appManagerResult.errorCode = 103;
            } else if (!packageName.equals(uri.getAuthority())) {
                appManagerResult.isOperateOk = false;
                appManagerResult.errorCode = 109;
            } else {
                String path = uri.getPath();
                // The leading slash is dropped to form the JSON key, so path "/Main" gives "Main".
                // An empty or null path gives key "".
                String key = TextUtils.isEmpty(path) ? "" : path.substring(1);
                // The key must exist in the bundle activity JSON; a null JSON or a missing key
                // fails with 104.
                if (bundleActivityJson == null || !bundleActivityJson.has(key)) {
                    appManagerResult.isOperateOk = false;
                    appManagerResult.errorCode = 104;
                } else {
                    try {
                        BundleMessage message = new BundleMessage();
                        // The URI scheme becomes the message action and the host becomes its
                        // package name.
                        message.setAction(uri.getScheme());
                        message.setPackageName(uri.getHost());
                        // the entry is either a JSON object with an alias or the plain class name
                        try {
                            JSONObject activityJsonObj = new JSONObject(bundleActivityJson.getString(key));
                            message.setActionClassName(activityJsonObj.optString("alias"));
                        } catch (Exception e) {
                            message.setActionClassName(bundleActivityJson.getString(key));
                        }
                        // Any exception from building the message or from openResource is mapped
                        // to 105.
                        MessageBus.openResource(context, uri, message);
                        appManagerResult.isOperateOk = true;
                    } catch (Exception e) {
                        appManagerResult.isOperateOk = false;
                        appManagerResult.errorCode = 105;
                    }
                }
            }
        }
        return appManagerResult;
    }

    /**
     * launch third app
     *
     * @param packageName packageName
     * @param accessUrl   accessUrl
     * @param extraData   extraData
     * @return AppManagerResult
     */
    private static AppManagerResult launchThirdApp(String packageName, String accessUrl, String extraData) {
        AppManagerResult appManagerResult = new AppManagerResult();
        Context context = SystemUtil.getApplicationContext();
        // The package must be installed according to PackageUtils, or the call fails with 108.
        ApplicationInfo applicationInfo = PackageUtils.getApplicationInfoByName(packageName);
        if (applicationInfo == null) {
            appManagerResult.isOperateOk = false;
            appManagerResult.errorCode = 108;
        } else {
            Intent intent = getThirdAppIntent(packageName, accessUrl, extraData);
            PackageManager packageManager = context.getPackageManager();
            // The intent is resolved with MATCH_DEFAULT_ONLY before it is started. A null intent
            // or an empty match list fails with 106 instead of reaching startActivity.
            List<ResolveInfo> list =
                intent == null ? null : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null || list.size() == 0) {
                appManagerResult.isOperateOk = false;
                appManagerResult.errorCode = 106;
            } else {
                // The activity is started from the application context, which is why
                // getThirdAppIntent always adds FLAG_ACTIVITY_NEW_TASK; Android requires it when
                // no Activity context is used.
                context.startActivity(intent);
                appManagerResult.isOperateOk = true;
            }
        }
        return appManagerResult;
    }

    /**
     * get thrid app intent
     *
     * @param packageName packageName
     * @param accessUrl   accessUrl
     * @param extraData   extraData
     * @return Intent
     */
    private static Intent getThirdAppIntent(String packageName, String accessUrl, String extraData) {
        Intent intent;
        Context context = SystemUtil.getApplicationContext();
        // Without an accessUrl, the package's launcher intent is used. If the package has no
        // launcher activity, null is returned and launchThirdApp reports 106.
        if (TextUtils.isEmpty(accessUrl)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return null;
            }
        } else {
            // With an accessUrl, an ACTION_VIEW intent carries the URL as data. No package is set
            // on this intent, so resolution depends on the URL alone.
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(accessUrl);
            intent.setData(uri);
        }
        if (!TextUtils.isEmpty(extraData)) {
            // extraData is placed under both "magnetData" and "extraData", and
            // FLAG_ACTIVITY_MULTIPLE_TASK is added only when extraData is present.
            intent.putExtra("magnetData", extraData);
            intent.putExtra("extraData", extraData);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * lauch web app
     *
     * @param accessUrl accessUrl
     * @param appName   appName
     * @return AppManagerResult
     */
    @SuppressWarnings("unused")
    private static AppManagerResult launchWebApp(String accessUrl, String appName) {
        // The intent comes from AppUtility.getWebAppIntent and success is reported as soon as
        // startActivity returns; unlike launchThirdApp, no activity query is made first.
        Intent intent = AppUtility.getWebAppIntent(accessUrl, appName);
        SystemUtil.getApplicationContext().startActivity(intent);
        AppManagerResult appManagerResult = new AppManagerResult();
        appManagerResult.isOperateOk = true;
        return appManagerResult;
    }
}
