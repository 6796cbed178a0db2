/*
 * Hands page and fragment lifecycle events to a shared background pool, wrapping each in a task
 * tagged with its event kind, so the calling thread never waits on the recording work. One
 * instance exists, and tasks may run at the same time and in whatever order the pool picks.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class PageTracker {

    /**
     * A cached pool starts a new thread whenever none is idle, so a burst of events can create
     * many threads at once.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static PageTracker instance = new PageTracker();

    private PageTracker(){
        super();
    }

    /**
     * Calls the object's public no-argument getActivity through reflection, so any fragment-like
     * object works; any failure, including a missing method or a non-Context result, yields null.
     */
    static Context getActivityContext(final Object frag){
        Context context = null;
        try {
            Method m = frag.getClass().getMethod("getActivity",new Class[0]);
            context = (Context) m.invoke(frag, new Object[0]);
        } catch (Throwable ex){
        }
        return context;
    }

    public static PageTracker getInstance(){
        return instance;
    }

    public void trackPageStart(Context context, long time, String name, String referrer, boolean lastPage){
        executor.execute(new PageEventTask(this,context, time, name, referrer,lastPage, PageEventType.PageStart));
    }
    public void trackResume(Context context, long time, String name, boolean lastPage){
        executor.execute(new PageEventTask(this,context, time, name, lastPage,PageEventType.Resume_1));
    }
    public void trackFragmentResume(Fragment frag, long time, String name, boolean lastPage){
        executor.execute(new PageEventTask(this,frag, time, name, lastPage,PageEventType.Resume_2));
    }
    public void trackObjectEvent(Object obj, long time, String name, boolean auto){
    }

    public void trackPageEnd(Context context, long time, String name, String referrer, boolean lastPage){
        executor.execute(new PageEventTask(this,context, time, name, referrer,lastPage, PageEventType.PageEnd));
    }
    public void trackPause(Context context, long time, String name, boolean lastPage){
        executor.execute(new PageEventTask(this,context, time, name, lastPage,PageEventType.Pause_1));
    }
    public void trackFragmentPause(Fragment frag, long time, String name, boolean lastPage){
        executor.execute(new PageEventTask(this,frag, time, name, lastPage,PageEventType.Pause_2));
    }
}
