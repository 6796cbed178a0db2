package com.huawei.we.bundle;

/**
 * Stand-in for the host bundle framework's bundle description handed to a BundleStatusManager
 * (host platform, not rebuilt).
 */
public class BundleInfo {

    public String packageName;

    public BundleInfo(String packageName) {
        this.packageName = packageName;
    }
}
