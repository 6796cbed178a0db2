package com.huawei.we.utils;

import android.content.Context;

/**
 * Stand-in for the host's plug-in helper (host platform, not rebuilt). The host checks that a
 * plug-in's class loader and resources are set up before the plug-in starts an activity; here the
 * plug-in is the app itself and runs in its own process, so its environment is always in place
 * and there is nothing to set up.
 */
public class PluginUtils {

    public static void checkPluginEnvironment(Context hostContext) {
    }
}
