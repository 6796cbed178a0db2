/*
 * Sends SDK log lines to logcat at debug level under the given tag.
 */
package com.ralnebex.redpacketsdk.utils;

import android.util.Log;

public class RPLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
