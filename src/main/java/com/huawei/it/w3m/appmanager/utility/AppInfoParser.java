/*
 * Turns JSON objects from an app listing into AppInfo and AppPackageInfo models. parseAppInfo
 * copies each known key into the model as a string, while parseAppInfoList applies it to every
 * element of a "list" array and parseSnapShots flattens the snapshot array. Errors are logged
 * through LogTool and not thrown, so callers get null, a partly filled list or an empty list
 * instead of an exception.
 */
package com.huawei.it.w3m.appmanager.utility;

import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppPackageInfo;
import com.huawei.it.w3m.core.log.LogTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoParser {
    /**
     * Any exception from getString or getJSONArray ends parsing, and the method returns null,
     * discarding fields already set. Keys read before "size" are only set when present, so their
     * model defaults stay in place when a key is absent.
     */
    public static AppInfo parseAppInfo(JSONObject jsonObj) {
        AppInfo model;
        try {
            model = new AppInfo();
            // 应用的版本号
            if (jsonObj.has("showVersion")) {
                model.setAppVersion(jsonObj.getString("showVersion"));
            }

            if (jsonObj.has("infoZH")) {
                model.setAppDescZH(jsonObj.getString("infoZH"));
            }

            if (jsonObj.has("infoEN")) {
                model.setAppDescEN(jsonObj.getString("infoEN"));
            }

            if (jsonObj.has("downloadCnt")) {
                model.setAppDownloadNum(jsonObj.getString("downloadCnt"));
            }

            // The grade starts at 0 and is stored only when "grade" exists. For example, "4.5"
            // stores 4.5f, while an unparsable "4.5x" is logged and stores 0 instead of failing
            // the whole model.
            float appGrade = 0F;
            if (jsonObj.has("grade")) {
                try {
                    appGrade = Float.parseFloat(jsonObj.getString("grade"));
                } catch (NumberFormatException e) {
                    LogTool.e(AppInfoParser.class.getSimpleName(), e);
                }
                model.setAppGrade(appGrade);
            }

            if (jsonObj.has("versionInfoZH")) {
                model.setAppVersionInfoZH(jsonObj.getString("versionInfoZH"));
            }

            if (jsonObj.has("versionInfoEN")) {
                model.setAppVersionInfoEN(jsonObj.getString("versionInfoEN"));
            }

            if (jsonObj.has("publishDate")) {
                model.setPublishDate(jsonObj.getString("publishDate"));
            }

            if (jsonObj.has("lastUpdateDate")) {
                model.setLastModifyDate(jsonObj.getString("lastUpdateDate"));
            }

            if (jsonObj.has("snapList")) {
                JSONArray snapsJsonArray = jsonObj.getJSONArray("snapList");
                // parseSnapShots catches its own errors, so a bad snapshot entry never makes this
                // method return null.
                model.setSnapShotList(parseSnapShots(snapsJsonArray));
            }
            // 应用包的大小
            if (jsonObj.has("size")) {
                model.setPackageSize(jsonObj.getString("size"));
            }

            // 应用图标路径
            if (jsonObj.has("icon")) {
                model.setAppIconUrl(jsonObj.getString("icon"));
            } else {
                // From here on, a missing key stores an empty string, so these fields are never
                // left null by this method.
                model.setAppIconUrl("");
            }

            // 应用中文名称
            if (jsonObj.has("nameZH")) {
                model.setAppCnName(jsonObj.getString("nameZH"));
            } else {
                model.setAppCnName("");
            }

            // 应用英文名称
            if (jsonObj.has("nameEN")) {
                model.setAppEnName(jsonObj.getString("nameEN"));
            } else {
                model.setAppEnName("");
            }
            // 应用类型
            if (jsonObj.has("type")) {
                model.setAppType(jsonObj.getString("type"));
            } else {
                model.setAppType("");
            }

            // 应用语言
            if (jsonObj.has("lang")) {
                model.setAppLang(jsonObj.getString("lang"));
            } else {
                model.setAppLang("");
            }
            // The order matters: with downUrl "a" and updateUrl "b" both present, the download URL
            // ends up as "b". With only updateUrl present, the empty default set here is replaced.
            if (jsonObj.has("downUrl")) {
                model.setDownloadUrl(jsonObj.getString("downUrl"));
            } else {
                model.setDownloadUrl("");
            }
            // 有更新地址时覆盖下载地址
            if (jsonObj.has("updateUrl")) {
                model.setDownloadUrl(jsonObj.getString("updateUrl"));
            }
            if (jsonObj.has("isShow")) {
                model.setShow(jsonObj.getString("isShow"));
            } else {
                model.setShow("");
            }
            if (jsonObj.has("appId")) {
                // The package name is taken from "appId", the same key that parseAppPackageInfo
                // uses.
                model.setPackageName(jsonObj.getString("appId"));
            } else {
                model.setPackageName("");
            }
            if (jsonObj.has("status")) {
                model.setAppStatus(jsonObj.getString("status"));
            } else {
                model.setAppStatus("");
            }
            if (jsonObj.has("ver")) {
                model.setVersionCodeSerVer(jsonObj.getString("ver"));
            } else {
                model.setVersionCodeSerVer("");
            }
            // When both keys exist, "accessUrl" is read second and wins. When neither exists, the
            // access URL is left untouched, with no empty-string default.
            if (jsonObj.has("curAccessurl")) {
                model.setAccessUrl(jsonObj.getString("curAccessurl"));
            }
            if (jsonObj.has("accessUrl")) {
                model.setAccessUrl(jsonObj.getString("accessUrl"));
            }
            if (jsonObj.has("tipZH")) {
                model.setErrorTipCn(jsonObj.getString("tipZH"));
            } else {
                model.setErrorTipCn("");
            }
            if (jsonObj.has("tipEN")) {
                model.setErrorTipEn(jsonObj.getString("tipEN"));
            } else {
                model.setErrorTipEn("");
            }
            if (jsonObj.has("tipTitleZH")) {
                model.setErrorTipTitleCn(jsonObj.getString("tipTitleZH"));
            } else {
                model.setErrorTipTitleCn("");
            }
            if (jsonObj.has("tipTitleEN")) {
                model.setErrorTipTitleEn(jsonObj.getString("tipTitleEN"));
            } else {
                model.setErrorTipTitleEn("");
            }

            if (jsonObj.has("pluginType")) {
                model.setPluginType(jsonObj.getString("pluginType"));
            } else {
                model.setPluginType("");
            }
        } catch (Exception e) {
            LogTool.e(AppInfoParser.class.getSimpleName(), e);
            // A partly filled model is dropped, so callers only ever see a complete parse or null.
            model = null;
        }
        return model;
    }


    /**
     * Reading stops at the first element that fails, and the elements collected so far are kept.
     * For example, if the second of three entries throws, the list holds one entry.
     */
    private static ArrayList<String> parseSnapShots(JSONArray jarray) {
        String snapShot;
        ArrayList<String> snapShotList = new ArrayList<>();
        try {
            int count = jarray.length();
            for (int i = 0; i < count; i++) {
                snapShot = jarray.getString(i);
                snapShotList.add(snapShot);
            }
        } catch (Exception e) {
            LogTool.e(AppInfoParser.class.getSimpleName(), e);
        }
        return snapShotList;
    }

    /**************************************************
     * 将 JSON 中的 list 解析为应用信息列表
     **************************************************/
    public static ArrayList<AppInfo> parseAppInfoList(JSONObject jsonObj) {
        // The result is never null. Models that come back null are skipped. A missing "list" key,
        // or an element that is not an object, ends the loop and returns whatever was collected
        // before it.
        ArrayList<AppInfo> addrlist = new ArrayList<AppInfo>();
        try {
            JSONArray jarray = jsonObj.getJSONArray("list");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject job = jarray.getJSONObject(i);
                AppInfo model = parseAppInfo(job);
                if (model != null) {
                    addrlist.add(model);
                }
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
        return addrlist;
    }

    /**
     * * 解析应用包信息，解析失败返回 null
     **/
    public static AppPackageInfo parseAppPackageInfo(JSONObject jsonObj) {
        // Only "appId" is copied. A missing key yields an object whose package name was never set,
        // while a JSONException from getString yields null.
        AppPackageInfo appPackageInfo = null;
        try {
            appPackageInfo = new AppPackageInfo();
            if (jsonObj.has("appId")) {
                appPackageInfo.setPackageName(jsonObj.getString("appId"));
            }
        } catch (JSONException e) {
            LogTool.e(e);
            appPackageInfo = null;
        }
        return appPackageInfo;
    }
}
