/*
 * Converts between the local app database and the westore JSON replies. getAllAppUpdateParams
 * builds the version-check payload from installed apps in AppInfoDbManager. Each handle method
 * first requires status "1" through isRequestOk and then parses "result" with AppInfoParser.
 * Changed app rows go through AppInfoDbManager, update details through
 * AppUtility.saveAppUpdateInfoCache, and unseen packages into AppPackageInfoDbManager, while
 * AppCacheManager answers what is already known.
 */
package com.huawei.it.w3m.appmanager.request;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.datamanager.AppPackageInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppPackageInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.utility.AppInfoParser;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtility {

    /**
     * Produces {"paras":[{"appId":<package>,"ver":<local version code>},...]}. If every row is
     * skipped the result is {"paras":[]}, and any exception makes the method return "".
     */
    public static String getAllAppUpdateParams() {
        String params = "";
        try {
            JSONArray jsonArray = new JSONArray();
            AppInfoDbManager dbManager = AppInfoDbManager.getInstance();
            ArrayList<AppInfo> appList = dbManager.selectAllAppInfos(SystemUtil.getApplicationContext(), null, null, null);
            for (AppInfo appInfo : appList) {
                // Skips rows whose package is not installed and the two fixed ids
                // "APP_ICON_MANAGER_ID" and "TO_ADD_APP_ID".
                if (!AppUtility.isAppInstalled(appInfo.getPackageName()) || appInfo.getPackageName().equals("APP_ICON_MANAGER_ID") ||
                        appInfo.getPackageName().equals("TO_ADD_APP_ID")) {
                    continue;
                }
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("appId", appInfo.getPackageName());
                jsonObj.put("ver", appInfo.getVersionCodeLocal());
                jsonArray.put(jsonObj);
            }
            JSONObject parasObject = new JSONObject();
            parasObject.put("paras", jsonArray);
            params = parasObject.toString();
        } catch (Exception e) {
            LogTool.e(e);
        }
        return params;
    }

    /**
     * Only non-empty fields go in, so an update by package name leaves a column as it is when the
     * server sent that field empty or null. If every field is empty, the ContentValues is empty.
     */
    private static ContentValues getAppInfoChangedValues(AppInfo appInfo) {

        ContentValues values = new ContentValues();

        if (!TextUtils.isEmpty(appInfo.getAppCnName())) {
            values.put("appCNName", appInfo.getAppCnName());
        }
        if (!TextUtils.isEmpty(appInfo.getAppEnName())) {
            values.put("appENName", appInfo.getAppEnName());
        }
        if (!TextUtils.isEmpty(appInfo.getErrorTipCn())) {
            values.put("errorTipCn", appInfo.getErrorTipCn());
        }
        if (!TextUtils.isEmpty(appInfo.getErrorTipEn())) {
            values.put("errorTipEn", appInfo.getErrorTipEn());
        }
        if (!TextUtils.isEmpty(appInfo.getErrorTipTitleCn())) {
            values.put("errorTipTitleCn", appInfo.getErrorTipTitleCn());
        }
        if (!TextUtils.isEmpty(appInfo.getErrorTipTitleEn())) {
            values.put("errorTipTitleEn", appInfo.getErrorTipTitleEn());
        }
        if (!TextUtils.isEmpty(appInfo.getAppType())) {
            values.put("appType", appInfo.getAppType());
        }
        if (!TextUtils.isEmpty(appInfo.getPluginType())) {
            values.put("pluginType", appInfo.getPluginType());
        }
        if (!TextUtils.isEmpty(appInfo.getAppIconUrl())) {
            values.put("appIconUrl", appInfo.getAppIconUrl());
        }
        if (!TextUtils.isEmpty(appInfo.getAppLang())) {
            values.put("appLang", appInfo.getAppLang());
        }
        if (!TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            values.put("downloadUrl", appInfo.getDownloadUrl());
        }
        if (!TextUtils.isEmpty(appInfo.getPackageName())) {
            values.put("packageName", appInfo.getPackageName());
        }
        if (!TextUtils.isEmpty(appInfo.getAppStatus())) {
            values.put("appStatus", appInfo.getAppStatus());
        }
        if (!TextUtils.isEmpty(appInfo.getAccessUrl())) {
            values.put("accessUrl", appInfo.getAccessUrl());
        }
        if (!TextUtils.isEmpty(appInfo.getIsShow())) {
            values.put("isShow", appInfo.getIsShow());
        }
        if (!TextUtils.isEmpty(appInfo.getVersionCodeSerVer())) {
            values.put("versionCodeServer", appInfo.getVersionCodeSerVer());
        }
        return values;
    }


    /**
     * Returns true when at least one server entry matched an app cached in AppCacheManager and was
     * applied. Entries that fail to parse, or whose package is unknown locally, are skipped.
     */
    public static boolean handleAppInfoChangedList(JSONObject jsonResult) {
        boolean result = false;
        if (isRequestOk(jsonResult)) {
            try {
                JSONArray jsonArray = jsonResult.getJSONArray("result");
                if (jsonArray == null) {
                    return result;
                }
                Map<String, AppUpdateInfo> appUpdateInfoMap = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AppInfo appInfo = AppInfoParser.parseAppInfo(jsonObject);
                    if (appInfo == null) {
                        continue;
                    }
                    AppInfo localAppInfo = AppCacheManager.getInstance().getAppInfo(appInfo.getPackageName());
                    if (localAppInfo == null) {
                        continue;
                    }
                    // For an app that is not installed, or whose server status
                    // canUpgradeByParseServer rejects, every non-empty field is written to its
                    // row. Otherwise only display columns are touched and the entry is kept as an
                    // available update.
                    if (!AppUtility.isAppInstalled(localAppInfo.getPackageName()) || !canUpgradeByParseServer(appInfo.getAppStatus())) {
                        AppInfoDbManager.getInstance().updateAppInfoByPackageName(SystemUtil.getApplicationContext(), getAppInfoChangedValues(appInfo), appInfo.getPackageName());
                        result = true;
                    } else {
                        // Unlike getAppInfoChangedValues, these five columns are put even when a
                        // value is empty or null, so they overwrite what is stored.
                        if (!TextUtils.isEmpty(appInfo.getAppStatus())) {
                            ContentValues values = new ContentValues();
                            values.put("appCNName", appInfo.getAppCnName());
                            values.put("appENName", appInfo.getAppEnName());
                            values.put("appIconUrl", appInfo.getAppIconUrl());
                            values.put("appStatus", appInfo.getAppStatus());
                            values.put("isShow", appInfo.getIsShow());
                            AppInfoDbManager.getInstance().updateAppInfoByPackageName(SystemUtil.getApplicationContext(), values, appInfo.getPackageName());
                        }
                        // Parsed from the raw JSON rather than from appInfo and keyed by its own
                        // packageName, so a later entry for the same package replaces an earlier
                        // one.
                        AppUpdateInfo appUpdateInfo = AppUpdateInfo.parseAppUpdateInfo(jsonObject);
                        if (appUpdateInfo != null) {
                            appUpdateInfoMap.put(appUpdateInfo.packageName, appUpdateInfo);
                        }
                        result = true;
                    }
                }
                // Runs once after the loop and also saves an empty map. A JSONException partway
                // through skips this save, while rows already written stay written.
                AppUtility.saveAppUpdateInfoCache(appUpdateInfoMap);
            } catch (JSONException e) {
                LogTool.e("app_manager_log", e);
            }
        }
        return result;
    }

    /**
     * Inserts, in one batch, only packages that AppCacheManager does not know. Returns true only
     * if that batch is non-empty: three parsed packages with one unknown give one insert and true,
     * while all known give false.
     */
    public static boolean handleAllPackageInfoList(JSONObject jsonResult) {
        boolean result = false;
        ArrayList<AppPackageInfo> appPackageInfoList = new ArrayList<>();
        if (isRequestOk(jsonResult)) {
            try {
                JSONArray jsonArray = jsonResult.getJSONArray("result");
                if (jsonArray == null) {
                    return result;
                }
                List<AppPackageInfo> newList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AppPackageInfo model = AppInfoParser.parseAppPackageInfo(jsonObject);
                    if (model != null) {
                        appPackageInfoList.add(model);
                        AppPackageInfo LocalModel = AppCacheManager.getInstance().getAppPackageInfo(model.getPackageName());
                        if (LocalModel == null) {
                            newList.add(model);
                        }
                    }
                }
                if (newList.size() > 0) {
                    AppPackageInfoDbManager.getInstance().addMultAppPackageInfo(SystemUtil.getApplicationContext(),newList);
                    result = true;
                }
            } catch (JSONException e) {
                LogTool.e("app_manager_log", e);
            }
        }
        return result;
    }

    /**
     * Returns null when the status is not "1", "result" is absent or not an object, or
     * AppInfoParser returns null.
     */
    public static AppInfo handleAppDetailInfo(JSONObject jsonResult) {
        AppInfo AppInfo = null;
        if (isRequestOk(jsonResult)) {
            if (jsonResult.has("result")) {
                try {
                    JSONObject jsonObject = jsonResult.getJSONObject("result");
                    AppInfo = AppInfoParser.parseAppInfo(jsonObject);
                } catch (JSONException e) {
                    LogTool.e(e);
                }
            }
        }
        return AppInfo;
    }

    /**
     * 判断请求是否有效
     */
    private static boolean isRequestOk(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            try {
                // Success needs a "status" key whose string form equals "1". A null object, a
                // missing key or a JSONException gives false.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {
                    result = true;
                }
            } catch (JSONException e) {
                LogTool.e(e);
            }
        }
        return result;
    }


    /**
     * Maps the status string to an int and accepts only 2, 3, 4, 7 or 8. Null and strings outside
     * "-2" to "9" keep the default 1, which is rejected: "7" gives 7 and true, while "1", "10",
     * "-1" or null give false.
     */
    private static boolean canUpgradeByParseServer(String state) {
        int appState = 1;
        if ("-2".equals(state)) {
            appState = -2;
        } else if ("-1".equals(state)) {
            appState = -1;
        } else if ("0".equals(state)) {
            appState = 0;
        } else if ("2".equals(state)) {
            appState = 2;
        } else if ("3".equals(state)) {
            appState = 3;
        } else if ("4".equals(state)) {
            appState = 4;
        } else if ("5".equals(state)) {
            appState = 5;
        } else if ("6".equals(state)) {
            appState = 6;
        } else if ("7".equals(state)) {
            appState = 7;
        } else if ("8".equals(state)) {
            appState = 8;
        } else if ("9".equals(state)) {
            appState = 9;
        }

        boolean canUpgrade = false;
        switch (appState) {
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                canUpgrade = true;
                break;
            default:
                break;
        }
        return canUpgrade;
    }
}
