package com.huawei.it.w3m.appmanager;

/**
 * The outcome of an app manager operation (launch, install, upgrade, uninstall): whether it went
 * through, its error code (AppConstant), and for a task operation the task in returnEntry.
 */
public class AppManagerResult {

    public boolean isOperateOk;
    public int errorCode;
    public String type;
    public String appName;
    public Object returnEntry;
    public int appState;
    public String packageName;
    public boolean ignoreNewsVersion;
    public boolean ignoreNotRegister;

    @Override
    public String toString() {
        return "AppManagerResult{type=" + type + ", packageName=" + packageName + ", appName=" + appName
                + ", isOperateOk=" + isOperateOk + ", errorCode=" + errorCode + ", appState=" + appState
                + ", ignoreNewsVersion=" + ignoreNewsVersion + ", ignoreNotRegister=" + ignoreNotRegister
                + ", returnEntry=" + returnEntry + "}";
    }
}
