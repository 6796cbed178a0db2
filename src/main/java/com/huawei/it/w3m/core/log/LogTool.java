/*
 * Sends messages to logcat at debug, info, verbose and error level, and gives the folder for file
 * logs inside the app's files directory. Messages pass through String.valueOf, so a null message
 * logs as "null".
 */
package com.huawei.it.w3m.core.log;

import android.util.Log;

import com.huawei.it.w3m.core.system.SystemUtil;

import java.io.File;

/**
 * The platform's log: logcat output, and the folder where file logs go.
 */
public class LogTool {

    private static String appLogFileDir = "HuaweiSystem";

    /**
     * A constant false, so isLogSwitch always answers false.
     */
    private static final boolean logSwitch = false;

    public static void setAppLogFileDir(String dir) {
        appLogFileDir = dir;
    }

    public static String getLogDirPath() {
        // Without an application context, the log folder sits under the JVM temporary directory
        // instead of the app's files directory.
        File base = SystemUtil.getApplicationContext() != null
                ? SystemUtil.getApplicationContext().getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, appLogFileDir).getAbsolutePath();
    }

    public static boolean isLogSwitch() {
        return logSwitch;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void p(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    /**
     * Uses the fixed tag "LogTool".
     */
    public static void e(Throwable t) {
        Log.e("LogTool", String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
