package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/** Sends the cached pages, events and crashes (SendDataThread). */
class LogSender
{
    /** How long a crashing thread waits for the crash to be sent before the process ends. */
    private static final long CRASH_SEND_WAIT = 5000;

    private static LogSender instance = new LogSender();

    static LogSender getInstance()
    {
        return instance;
    }

    void sendLogData(Context context)
    {
        new SendDataThread(context).start();
    }

    /** The crash is already in the cache; send it while the process still runs. */
    void onCrash(Context context)
    {
        Thread sender = new SendDataThread(context);
        sender.start();
        try
        {
            sender.join(CRASH_SEND_WAIT);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
