package com.huawei.it.hwa.android.log;

import android.util.Log;

/**
 * The statistics SDK's log: info and error lines under one tag.
 */
public final class LogUtil
{
    private static final String TAG = "HWA";

    private LogUtil()
    {
    }

    public static void error(String msg)
    {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg)
    {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg)
    {
        Log.i(tag, String.valueOf(msg));
    }
}
