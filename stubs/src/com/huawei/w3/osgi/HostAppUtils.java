package com.huawei.w3.osgi;

import android.content.Context;

/**
 * Stand-in for the host's context helper (host platform, not rebuilt): the plug-in runs in the
 * host's process, so the host's application context is this process's application context.
 */
public class HostAppUtils {

    public static Context getHostApplicationContext(Context context) {
        return context.getApplicationContext();
    }
}
