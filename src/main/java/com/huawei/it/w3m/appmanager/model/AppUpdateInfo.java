package com.huawei.it.w3m.appmanager.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A newer version of an installed app, from one entry of the store's checkVersions reply: where to
 * get it, its version, its update type ("1": updated silently in the background) and the icon,
 * status and access URL the app has once updated.
 */
public class AppUpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String packageName = "";
    public String downloadUrl = "";
    public String versionCode = "";
    public String updateType = "";
    public String appIconUrl = "";
    public String appStatus = "";
    public String accessUrl = "";

    /**
     * Keys: appId, updateUrl (else downUrl), ver, updateType, icon, updateStatus, accessUrl (else
     * curAccessurl). Null when the entry names no app.
     */
    public static AppUpdateInfo parseAppUpdateInfo(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("appId"))) {
            return null;
        }
        AppUpdateInfo info = new AppUpdateInfo();
        info.packageName = json.optString("appId");
        info.downloadUrl = json.optString("updateUrl", json.optString("downUrl"));
        info.versionCode = json.optString("ver");
        info.updateType = json.optString("updateType");
        info.appIconUrl = json.optString("icon");
        info.appStatus = json.optString("updateStatus");
        info.accessUrl = json.optString("accessUrl", json.optString("curAccessurl"));
        return info;
    }
}
