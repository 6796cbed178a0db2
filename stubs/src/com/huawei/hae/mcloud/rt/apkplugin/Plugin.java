package com.huawei.hae.mcloud.rt.apkplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

/**
 * Stand-in for the MCloud host's plug-in container (host platform, not rebuilt). The bundle runs
 * in the host's process, so the container application is this process's application and a
 * bundle activity is started with the given context.
 */
public class Plugin {

    public static Application getContainerApplication() {
        return (Application) MBusAccess.getInstance().getContext();
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
