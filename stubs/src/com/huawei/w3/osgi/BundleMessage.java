package com.huawei.w3.osgi;

/**
 * Stand-in for the host bundle framework's message (host platform, not rebuilt): what to open
 * (activity, view or fragment), in which bundle, and the class the bundle exports for it.
 */
public class BundleMessage {

    private String action;
    private String packageName;
    private String actionClassName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActionClassName() {
        return actionClassName;
    }

    public void setActionClassName(String actionClassName) {
        this.actionClassName = actionClassName;
    }
}
