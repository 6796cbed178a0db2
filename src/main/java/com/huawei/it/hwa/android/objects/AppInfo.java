package com.huawei.it.hwa.android.objects;

/**
 * The app that the statistics describe, as each upload names it.
 */
public class AppInfo
{
    public String appName;

    public String packageName;

    public int versionCode;

    public String versionName;

    /** The app's Linux user id. */
    public int appUid;
}
