/*
 * Records one page start or end. A start notes its time, name and referrer in SessionState and
 * parks its time as a pending entry under the page name. The end with the same name takes that
 * entry back, updates SessionState and appends the visit to the page cache under a class-wide
 * lock. A visit is saved only when both tasks use the same page name.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.util.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page start or end, run on PageTracker's pool. A start notes the page's time in SessionState;
 * the matching end appends {t: start, n: page, r: referrer, d: duration, lp: lastPage} to the page
 * cache that SendDataThread uploads.
 */
class PageEventTask implements Runnable
{
    private static final String PAGE_CACHE = "__local_page_cache.json";

    /** Tasks run on several pool threads; the page cache is read and rewritten by one at a time. */
    private static final Object lock = new Object();

    private final Object owner;

    private final long time;

    private final String name;

    private final String referrer;

    private final boolean lastPage;

    private final PageEventType type;

    /** owner is the page's Context, or a Fragment whose activity gives it. */
    PageEventTask(PageTracker tracker, Object owner, long time, String name, String referrer, boolean lastPage,
            PageEventType type)
    {
        this.owner = owner;
        this.time = time;
        this.name = name;
        this.referrer = referrer;
        this.lastPage = lastPage;
        this.type = type;
    }

    PageEventTask(PageTracker tracker, Object owner, long time, String name, boolean lastPage, PageEventType type)
    {
        this(tracker, owner, time, name, null, lastPage, type);
    }

    @Override
    public void run()
    {
        // Without a name, the owner's class name is the key, so unnamed start and end tasks for
        // owners of the same class match.
        String page = name != null ? name : owner.getClass().getName();
        switch (type)
        {
            case PageStart:
            case Resume_1:
            case Resume_2:
                SessionState.setStartTime(time);
                SessionState.setPageName(page);
                SessionState.setReferrer(referrer != null ? referrer : SessionState.getLastPage());
                // The start time is kept as text, and the end task parses it back with
                // Long.parseLong.
                SessionState.putPending(page, String.valueOf(time));
                break;
            default:
                String start = SessionState.removePending(page);
                // An end with no pending start for this page saves nothing and leaves SessionState
                // unchanged.
                if (start == null) { return; }
                String from = referrer;
                // The referrer noted at start is reused only while this page is still the last one
                // started; otherwise from stays null.
                if (from == null && page.equals(SessionState.getPageName()))
                {
                    from = SessionState.getReferrer();
                }
                SessionState.setEndTime(time);
                SessionState.setLastPage(page);
                // When no Context comes back, SessionState is still updated but the visit isn't
                // saved.
                Context context = owner instanceof Context ? (Context) owner : PageTracker.getActivityContext(owner);
                if (context != null)
                {
                    savePage(context, Long.parseLong(start), page, from);
                }
        }
    }

    private void savePage(Context context, long start, String page, String from)
    {
        // The lock is held across read, append and write, so two ends on different pool threads
        // can't overwrite each other's entry.
        synchronized (lock)
        {
            try
            {
                JSONObject entry = new JSONObject();
                entry.put("t", start);
                entry.put("n", page);
                entry.put("r", from);
                // Example: a start at 1000 and an end at 4000 give d 3000.
                entry.put("d", time - start);
                entry.put("lp", lastPage);
                File file = new File(context.getFilesDir(), PAGE_CACHE);
                JSONArray cache = new JSONArray();
                try
                {
                    if (file.exists())
                    {
                        cache = new JSONArray(FileUtils.readFileString(context, PAGE_CACHE));
                    }
                }
                catch (JSONException e)
                {
                    // The entry then goes into an empty array, and the write below replaces the
                    // file, dropping its earlier entries.
                    LogUtil.error("PageEventTask drops an unreadable page cache:" + e.toString());
                }
                cache.put(entry);
                FileUtils.writeFile(file, cache.toString());
            }
            catch (Exception e)
            {
                LogUtil.error("PageEventTask savePage:" + e.toString());
            }
        }
    }
}
