package com.huawei.it.hwa.android.mobstat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.util.FileUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * The statistics SDK's entry. The first event of an app starts the SDK for it: the crash handler
 * (SDKCrashHandler), page times of its activities (PageTracker) and the periodic upload
 * (UploadManager). Each event is kept as one file {t, id, l, acc, d, f} in the event cache
 * folder that SendDataThread uploads.
 */
public class StatService
{
    private static final String EVENT_CACHE = "__local_event_cache";

    private static Context appContext;

    public static void onEvent(Context context, String eventId, String label, String data, boolean flag)
    {
        onEvent(context, eventId, label, 1, data, flag);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, boolean flag)
    {
        onEvent(context, eventId, label, acc, null, flag);
    }

    /** acc counts the event; data is any text the caller adds; flag is kept with the event. */
    public static void onEvent(Context context, String eventId, String label, int acc, String data, boolean flag)
    {
        start(context);
        try
        {
            JSONObject event = new JSONObject();
            event.put("t", System.currentTimeMillis());
            event.put("id", eventId);
            event.put("l", label);
            event.put("acc", acc);
            event.put("d", data);
            event.put("f", flag);
            File dir = new File(context.getFilesDir(), EVENT_CACHE);
            dir.mkdirs();
            File tmp = File.createTempFile("event", ".json", context.getFilesDir());
            FileUtils.writeFile(tmp, event.toString());
            if (!tmp.renameTo(new File(dir, tmp.getName())))
            {
                tmp.delete();
                LogUtil.error("StatService onEvent: could not move event into cache");
            }
        }
        catch (Exception e)
        {
            LogUtil.error("StatService onEvent:" + e.toString());
        }
    }

    private static synchronized void start(Context context)
    {
        Context app = context.getApplicationContext();
        if (app == appContext) { return; }
        appContext = app;
        SDKCrashHandler.getInstance().init(app);
        if (app instanceof Application)
        {
            ((Application) app).registerActivityLifecycleCallbacks(new PageCallbacks());
        }
        UploadManager.getInstance().start(app);
    }

    /** Each activity is a page from its resume to its pause. */
    private static final class PageCallbacks implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityResumed(Activity activity)
        {
            PageTracker.getInstance().trackResume(activity, System.currentTimeMillis(), activity.getClass().getName(),
                    false);
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            PageTracker.getInstance().trackPause(activity, System.currentTimeMillis(), activity.getClass().getName(),
                    activity.isFinishing() && activity.isTaskRoot());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
        }
    }
}
