/*
 * Holds one catalogue app in plain fields, each set and read as given with no checks. getAppName
 * is the only method that computes anything, choosing one of the two names by the request
 * language. The store detail fields from appVersion on have setters but no getters, so nothing in
 * this class reads them back. Text defaults to "", the parsed bundle JSON to null and the snapshot
 * list to an empty list.
 */
package com.huawei.it.w3m.appmanager.model;

import com.huawei.it.w3m.appmanager.utility.AppUtility;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One app of the app manager's catalogue (a row of appinfo_added): names, type (appType "1"
 * third-party APK, "2" built-in; pluginType "1" online bundle), store language, status and install
 * status, versions, the bundle's exported activities, views and fragments, and its place on the
 * grid. The store's detail fields are kept only while the object lives. Text fields are never null
 * unless set so.
 */
public class AppInfo {

    /**
     * A setter given null stores null, after which the getter returns null.
     */
    private String accessUrl = "";
    private String appCnName = "";
    private String appEnName = "";
    private String appIconUrl = "";
    private String appLang = "";
    private String appStatus = "";
    private String appType = "";
    private String pluginType = "";
    private String packageName = "";
    private String downloadUrl = "";
    private String installStatus = "";
    private String isShow = "";
    /**
     * Both version codes are kept as text, not numbers.
     */
    private String versionCodeLocal = "";
    private String versionCodeSerVer = "";
    /**
     * Error tip texts and titles come in Chinese and English pairs, and no method here chooses
     * between them.
     */
    private String errorTipCn = "";
    private String errorTipEn = "";
    private String errorTipTitleCn = "";
    private String errorTipTitleEn = "";
    /**
     * These hold the bundle's exported components as text; the JSON fields below are set
     * separately, and setting one doesn't update the other.
     */
    private String bundleActivities = "";
    private String bundleViews = "";
    private String bundleFragments = "";
    private String bundleBusinessCode = "";
    private JSONObject bundleActivitiesJson;
    private JSONObject bundleViewsJson;
    private JSONObject bundleFragmentsJson;
    /**
     * Grid positions per language; both start at 0.
     */
    private int positionCn;
    private int positionEn;

    private String appVersion = "";
    private String appDescZH = "";
    private String appDescEN = "";
    /**
     * The download count is text, not a number.
     */
    private String appDownloadNum = "";
    private float appGrade;
    private String appVersionInfoZH = "";
    private String appVersionInfoEN = "";
    /**
     * Dates are kept as the text given, and nothing here parses them.
     */
    private String publishDate = "";
    private String lastModifyDate = "";
    /**
     * Starts as an empty list; setSnapShotList stores the list it is given, null included.
     */
    private ArrayList<String> snapShotList = new ArrayList<String>();
    private String packageSize = "";

    /**
     * The name in the user's language ("en": English, else Chinese), the other one when it is
     * empty.
     */
    public String getAppName() {
        // A null or any other language from getRequestLang counts as Chinese.
        boolean english = "en".equalsIgnoreCase(AppUtility.getRequestLang());
        String name = english ? appEnName : appCnName;
        // Example: an English request with appEnName "" returns appCnName, and if that is also
        // empty, "" is returned. A null name is treated as empty.
        return name == null || name.length() == 0 ? (english ? appCnName : appEnName) : name;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getAppCnName() {
        return appCnName;
    }

    public void setAppCnName(String appCnName) {
        this.appCnName = appCnName;
    }

    public String getAppEnName() {
        return appEnName;
    }

    public void setAppEnName(String appEnName) {
        this.appEnName = appEnName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppLang() {
        return appLang;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }

    public String getIsShow() {
        return isShow;
    }

    /**
     * The setter for isShow is named setShow, while its getter is getIsShow.
     */
    public void setShow(String isShow) {
        this.isShow = isShow;
    }

    public String getVersionCodeLocal() {
        return versionCodeLocal;
    }

    public void setVersionCodeLocal(String versionCodeLocal) {
        this.versionCodeLocal = versionCodeLocal;
    }

    public String getVersionCodeSerVer() {
        return versionCodeSerVer;
    }

    public void setVersionCodeSerVer(String versionCodeSerVer) {
        this.versionCodeSerVer = versionCodeSerVer;
    }

    public String getErrorTipCn() {
        return errorTipCn;
    }

    public void setErrorTipCn(String errorTipCn) {
        this.errorTipCn = errorTipCn;
    }

    public String getErrorTipEn() {
        return errorTipEn;
    }

    public void setErrorTipEn(String errorTipEn) {
        this.errorTipEn = errorTipEn;
    }

    public String getErrorTipTitleCn() {
        return errorTipTitleCn;
    }

    public void setErrorTipTitleCn(String errorTipTitleCn) {
        this.errorTipTitleCn = errorTipTitleCn;
    }

    public String getErrorTipTitleEn() {
        return errorTipTitleEn;
    }

    public void setErrorTipTitleEn(String errorTipTitleEn) {
        this.errorTipTitleEn = errorTipTitleEn;
    }

    public String getBundleActivities() {
        return bundleActivities;
    }

    public void setBundleActivities(String bundleActivities) {
        this.bundleActivities = bundleActivities;
    }

    public String getBundleViews() {
        return bundleViews;
    }

    public void setBundleViews(String bundleViews) {
        this.bundleViews = bundleViews;
    }

    public String getBundleFragments() {
        return bundleFragments;
    }

    public void setBundleFragments(String bundleFragments) {
        this.bundleFragments = bundleFragments;
    }

    public String getBundleBusinessCode() {
        return bundleBusinessCode;
    }

    public void setBundleBusinessCode(String bundleBusinessCode) {
        this.bundleBusinessCode = bundleBusinessCode;
    }

    public JSONObject getBundleActivitiesJson() {
        return bundleActivitiesJson;
    }

    /**
     * Keeps the caller's object itself, not a copy, so later edits to it show here.
     */
    public void setBundleActivitiesJson(JSONObject bundleActivitiesJson) {
        this.bundleActivitiesJson = bundleActivitiesJson;
    }

    public JSONObject getBundleViewsJson() {
        return bundleViewsJson;
    }

    public void setBundleViewsJson(JSONObject bundleViewsJson) {
        this.bundleViewsJson = bundleViewsJson;
    }

    public JSONObject getBundleFragmentsJson() {
        return bundleFragmentsJson;
    }

    public void setBundleFragmentsJson(JSONObject bundleFragmentsJson) {
        this.bundleFragmentsJson = bundleFragmentsJson;
    }

    public int getPositionCn() {
        return positionCn;
    }

    public void setPositionCn(int positionCn) {
        this.positionCn = positionCn;
    }

    public int getPositionEn() {
        return positionEn;
    }

    public void setPositionEn(int positionEn) {
        this.positionEn = positionEn;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppDescZH(String appDescZH) {
        this.appDescZH = appDescZH;
    }

    public void setAppDescEN(String appDescEN) {
        this.appDescEN = appDescEN;
    }

    public void setAppDownloadNum(String appDownloadNum) {
        this.appDownloadNum = appDownloadNum;
    }

    public void setAppGrade(float appGrade) {
        this.appGrade = appGrade;
    }

    public void setAppVersionInfoZH(String appVersionInfoZH) {
        this.appVersionInfoZH = appVersionInfoZH;
    }

    public void setAppVersionInfoEN(String appVersionInfoEN) {
        this.appVersionInfoEN = appVersionInfoEN;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public void setSnapShotList(ArrayList<String> snapShotList) {
        this.snapShotList = snapShotList;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }
}
