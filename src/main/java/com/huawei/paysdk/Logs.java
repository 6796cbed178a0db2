package com.huawei.paysdk;

import android.content.Context;
import android.util.Log;

import com.huawei.it.w3m.core.system.SystemUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The cashier's log: log goes to logcat; logToFile also keeps the line, with its time, in
 * gips_log.txt in the app's files folder.
 */
public class Logs {
    private static final String TAG = "gips";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logToFile(String msg) {
        Log.i(TAG, msg);
        Context context = SystemUtil.getApplicationContext();
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), "gips_log.txt"), true);
            try {
                writer.write(time + " " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "logToFile", e);
        }
    }
}
