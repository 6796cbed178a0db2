package com.huawei.it.w3m.appmanager.model;

/**
 * A package registered in the app store.
 */
public class AppPackageInfo {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
