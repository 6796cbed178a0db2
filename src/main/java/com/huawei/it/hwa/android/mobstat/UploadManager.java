package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import java.util.Timer;

/** Uploads the caches every UPLOAD_PERIOD (PeriodicUploadTask), each time through LogDataThread. */
class UploadManager
{
    private static final long UPLOAD_PERIOD = 5 * 60 * 1000L;

    private static UploadManager instance = new UploadManager();

    private Timer timer;

    static UploadManager getInstance()
    {
        return instance;
    }

    /** Starts the periodic upload for the app; a new app context replaces the previous timer. */
    synchronized void start(Context context)
    {
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer("hwa-upload", true);
        timer.schedule(new PeriodicUploadTask(this, this, context), UPLOAD_PERIOD, UPLOAD_PERIOD);
    }

    void uploadLogs(Context context)
    {
        new LogDataThread(this, context).start();
    }
}
