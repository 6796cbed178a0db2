/*
 * Reads the SDK's settings from the application's manifest meta-data through the inherited lookup
 * helpers and exposes them through one shared instance. Each getter re-reads the meta-data on
 * every call and falls back to a fixed default when a key is absent or unreadable. The upload
 * address is built by appending the configured environment, URI-encoded, to a fixed collector
 * address.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.net.Uri;

/**
 * 
 * 应用配置信息(AndroidManifest.xml文件里面的配置 )
 * 
 */
final class AppConfig extends MetaDataToolsBase
{

    // 日志上报环境
    private final static String UPLOAD_ENVIRONMENT = "HuaweiMobAd_UPLOAD_ENVIRONMENT";

    // 是否上报异常日志EXCEPTION_LOG
    private final static String EXCEPTION_LOG = "HuaweiMobAd_EXCEPTION_LOG";

    private final static String HuaweiMobAd_SEND_STRATEGY = "HuaweiMobAd_SEND_STRATEGY";

    private final static String HuaweiMobAd_ONLY_WIFI = "HuaweiMobAd_ONLY_WIFI";

    private final static String HuaweiMobAd_PACKAGE_NAME = "HuaweiMobAd_PACKAGE_NAME";

    // 统计日志收集服务: the statistics collector; the upload environment is its env parameter
    private final static String UPLOAD_URL = "http://hwa.example/hwa/upload?env=";

    /**
     * Created eagerly when the class loads, so every caller shares the same object.
     */
    static AppConfig instance = new AppConfig();

    public static AppConfig getInstance()
    {
        return instance;
    }

    public String readMetaData(final Context context)
    {

        // Returns an empty string, not null, when the environment key is missing, so the upload
        // address still ends with env= and nothing after it.
        return getMetaString(context, UPLOAD_ENVIRONMENT, "");
    }

    /** The collector's address for the configured upload environment; "&type=..." follows. */
    public String getUploadUrl(final Context context)
    {
        return UPLOAD_URL + Uri.encode(readMetaData(context));
    }

    public boolean isExceptionLogEnabled(final Context context)
    {

        return getMetaBoolean(context, EXCEPTION_LOG, false);
    }

    public String getSendStrategy(final Context context)
    {

        return getMetaString(context, HuaweiMobAd_SEND_STRATEGY, null);
    }

    public boolean isOnlyWifi(final Context context)
    {

        return getMetaBoolean(context, HuaweiMobAd_ONLY_WIFI, false);
    }

    public String getConfiguredPackageName(final Context context)
    {

        return getMetaString(context, HuaweiMobAd_PACKAGE_NAME, null);
    }
}
