/*
 * Sends and subscribes to the app store's in-process broadcasts through a LocalBroadcastManager
 * bound to the application context from SystemUtil. Each public send method builds an Intent for
 * one action constant and passes it to sendBroadcast, which attaches the package name extra.
 * registerReceiver and unregisterReceiver use the same manager, so receivers registered through
 * them get these intents.
 */
package com.huawei.it.w3m.appmanager.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.it.w3m.core.system.SystemUtil;

/**
 * Define All Broadcast of MeApStore
 */
public class AppBroadcastUtility {

    // 应用商店开始下载应用
    public static final String FLAG_ACTION_INSTALL_START = "huawei.w3.meapstore.download.prepare";

    // 应用安装结束
    public static final String FLAG_ACTION_INSTALLED_FINISHED =
            "huawei.w3.meapstore.installed.finished";

    // 应用升级结束
    public static final String FLAG_ACTION_UPDATED_FINISHED = "huawei.w3.meapstore.updated.finished";

    // 应用卸载
    public static final String FLAG_ACTION_UNINSTALLED_FINISHED =
            "huawei.w3.meapstore.uninstalled.finished";

    // 本地应用信息变更
    public static final String FLAG_ACTION_LOCAL_APPINFOS_CHANGED =
            "huawei.w3.meapstore.local.appinfos.changed";

    // 应用桌面图标位置变更
    public static final String FLAG_ACTION_APP_POSITION_CHANGED =
            "huawei.w3.meapstore.app.position.changed";

    /**
     * Receivers read the package name under this key; the app-info and position broadcasts carry
     * it as null.
     */
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    public static void sendInstallStartBroadcast(String arg) {
        Intent intent = new Intent(FLAG_ACTION_INSTALL_START);

        sendBroadcast(intent, arg);
    }

    public static void sendInstalledFinishedBroadcast(String arg) {
        Intent intent = new Intent(FLAG_ACTION_INSTALLED_FINISHED);

        sendBroadcast(intent, arg);
    }

    public static void sendUpGradeFinishedBroadcast(String arg) {
        Intent intent = new Intent(FLAG_ACTION_UPDATED_FINISHED);

        sendBroadcast(intent, arg);
    }

    public static void sendUninstalledFinishedBroadcast(String arg) {
        Intent intent = new Intent(FLAG_ACTION_UNINSTALLED_FINISHED);

        sendBroadcast(intent, arg);
    }

    /**
     * Sends null as the package name, so receivers of this action cannot use the extra.
     */
    public static void sendAppInfosChangedBroadcast() {
        Intent intent = new Intent(FLAG_ACTION_LOCAL_APPINFOS_CHANGED);

        sendBroadcast(intent, null);

    }

    public static void sendAppPositionChangedBroadcast() {
        Intent intent = new Intent(FLAG_ACTION_APP_POSITION_CHANGED);

        sendBroadcast(intent, null);
    }

    /**
     * Receivers registered here get only broadcasts sent through LocalBroadcastManager in this
     * process, not system-wide ones.
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = SystemUtil.getApplicationContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Pass the same receiver instance that was given to registerReceiver.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        Context context = SystemUtil.getApplicationContext();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * The extra is put even when arg is null, so every intent sent here has the packageName key.
     */
    private static void sendBroadcast(Intent intent, String arg) {
        intent.putExtra(EXTRA_PACKAGE_NAME, arg);

        Context context = SystemUtil.getApplicationContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
