package com.huawei.it.hwa.android.mobstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.huawei.it.hwa.android.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StatsBackend;
import stubserver.StubServer;

/** The statistics SDK as the app drives it: events, activity pages, a crash, the upload. */
@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Each onEvent overload that the app calls leaves its event in the cache the upload reads. */
    @Test
    public void everyOnEventOverloadRecordsItsEvent() throws Exception {
        StatService.onEvent(app, "h1_data", "pay", "{amount=10}", true);
        StatService.onEvent(app, "h1_count", "card", 1, true);
        StatService.onEvent(app, "h1_count_data", "balance", 1, "5s", true);
        // The event cache is a directory; readJsonArray returns its events plus one extra entry,
        // hence four.
        JSONArray cache = FileUtils.readJsonArray(app.getFilesDir() + "/__local_event_cache");
        assertEquals(4, cache.length());
        List<String> seen = new ArrayList<String>();
        // Only the first three entries are events, and their order is not relied on. acc must be 1
        // for each. The count-only overload has no d, so optString gives "" and its key ends with
        // "/".
        for (int i = 0; i < 3; i++) {
            JSONObject ev = cache.getJSONObject(i);
            seen.add(ev.getString("id") + "/" + ev.getString("l") + "/" + ev.getInt("acc") + "/" + ev.optString("d"));
        }
        assertTrue(seen.toString(), seen.contains("h1_data/pay/1/{amount=10}"));
        assertTrue(seen.toString(), seen.contains("h1_count/card/1/"));
        assertTrue(seen.toString(), seen.contains("h1_count_data/balance/1/5s"));
        // The fourth entry is not an event; it carries a delFiles list with one item per recorded
        // event.
        assertEquals(3, ((List<?>) cache.getJSONObject(3).get("delFiles")).size());
    }

    /** An activity's resume and pause make a page entry; the next page names it as referrer. */
    @Test
    public void activityPagesAreTimedWithTheirReferrer() throws Exception {
        StatService.onEvent(app, "h4_open", "open", 1, true);
        // setup() runs create, start and resume; pause ends the page. The page file is written
        // asynchronously, hence the await.
        Robolectric.buildActivity(Activity.class).setup().pause();
        await(pageNamed("android.app.Activity"));
        Robolectric.buildActivity(ListActivity.class).setup().pause();
        await(pageNamed("android.app.ListActivity"));
        JSONObject page = page("android.app.ListActivity");
        // r holds the previous page's class name, d a non-negative duration and t a positive
        // timestamp.
        assertEquals("android.app.Activity", page.getString("r"));
        assertTrue(page.getLong("d") >= 0 && page.getLong("t") > 0);
    }

    /** The periodic upload posts pages and events to the collector and then clears both caches. */
    @Test
    public void periodicUploadPostsPagesAndEventsAndClearsTheCaches() throws Exception {
        StatService.onEvent(app, "h3_event", "upload", 1, "x", true);
        Robolectric.buildActivity(Activity.class).setup().pause();
        await(pageNamed("android.app.Activity"));
        // The upload task is run directly instead of waiting for its schedule. The same
        // UploadManager instance fills both constructor parameters.
        new PeriodicUploadTask(UploadManager.getInstance(), UploadManager.getInstance(), app).run();
        // Both caches count as cleared only when the page file is deleted and the event directory
        // has no files left.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !cacheFile("__local_page_cache.json").exists() && eventFiles() == 0;
            }
        });
        JsonObject event = last("event_all");
        assertEquals("h3_event", event.get("id").getAsString());
        // The collector sees env and app_pn on each event, neither of which the onEvent call
        // supplied.
        assertEquals("prod", event.get("env").getAsString());
        assertEquals("huawei.w3.ecard", event.get("app_pn").getAsString());
        assertEquals("android.app.Activity", last("page_all").get("n").getAsString());
    }

    /** A crash is kept in the exception cache, sent, and handed on to the previous handler;
     *  with exception logging off it is only handed on. */
    @Test
    public void crashIsKeptSentAndHandedOn() throws Exception {
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // The onEvent below runs after this reset, so the default handler called next is the
        // SDK's, with the recording handler behind it.
        Thread.UncaughtExceptionHandler platform = installPlatformHandler(handedOn);
        try {
            StatService.onEvent(app, "h2_open", "open", 1, true);
            // Counted first so the second crash can be shown not to be sent: after two crashes the
            // total must rise by exactly one.
            int sentBefore = StatsBackend.entries("exception_all").size();
            IllegalStateException crash = new IllegalStateException("reader gone: port 3");
            // Called synchronously and checked with no await, so keeping, sending and handing on
            // all finish inside this call.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, handedOn.get(0));
            JsonObject sent = last("exception_all");
            assertEquals("java.lang.IllegalStateException", sent.get("y").getAsString());
            assertTrue(sent.get("c").getAsString().contains("reader gone: port 3"));
            assertEquals(UserManager.getInstance().getUid(app), sent.get("uid").getAsString());
            assertFalse(cacheFile("__local_except_cache.json").exists());

            // The manifest's exception-log flag is switched off at run time in the shadow package
            // info. The SDK reads it when the next crash arrives.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putBoolean("HuaweiMobAd_EXCEPTION_LOG", false);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
            assertEquals(2, handedOn.size());
            assertEquals(sentBefore + 1, StatsBackend.entries("exception_all").size());
            assertFalse(cacheFile("__local_except_cache.json").exists());
        } finally {
            // The handler captured before the test is put back, so later tests start with the
            // platform's default.
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
    }

    /** The failure path: when the collector refuses (here: the manifest names the app with an empty
     *  package), the crash, the page and the event all stay cached. */
    @Test
    public void refusedUploadKeepsEveryCache() throws Exception {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // An empty package name in the metadata makes the collector refuse the upload.
        meta.putString("HuaweiMobAd_PACKAGE_NAME", "");
        Thread.UncaughtExceptionHandler platform = installPlatformHandler(new ArrayList<Throwable>());
        try {
            StatService.onEvent(app, "refused_event", "open", 1, true);
            Robolectric.buildActivity(Activity.class).setup().pause();
            await(pageNamed("android.app.Activity"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalArgumentException("refused crash"));
            // The crash survives as text in the exception cache file.
            assertTrue(FileUtils.readFileString(app, "__local_except_cache.json").contains("refused crash"));
            assertTrue(cacheFile("__local_page_cache.json").exists());
            // The refused event stays as its one cache file.
            assertEquals(1, eventFiles());
            // No collector entry has this test's event id, so the event was never accepted at all.
            for (JsonObject e : StatsBackend.entries("event_all")) {
                assertFalse(e.toString(), e.get("id").getAsString().equals("refused_event"));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
    }

    /** Plays the platform's own default handler, and lets the SDK start afresh on this test's app. */
    private static Thread.UncaughtExceptionHandler installPlatformHandler(final List<Throwable> into) throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Both private fields of the singleton are nulled by reflection so the next SDK call sets
        // the handler up again.
        for (String name : new String[] {"context", "previousHandler"}) {
            Field f = SDKCrashHandler.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(SDKCrashHandler.getInstance(), null);
        }
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                into.add(e);
            }
        });
        // The caller restores this handler when it is done.
        return before;
    }

    private File cacheFile(String name) {
        return new File(app.getFilesDir(), name);
    }

    private int eventFiles() {
        File[] files = cacheFile("__local_event_cache").listFiles();
        // listFiles returns null when the directory does not exist, which counts as zero files.
        return files == null ? 0 : files.length;
    }

    private JSONObject page(String name) throws Exception {
        // The whole page cache is parsed on every call. A half-written file throws here, which
        // pageNamed catches.
        JSONArray pages = new JSONArray(FileUtils.readFileString(app, "__local_page_cache.json"));
        for (int i = 0; i < pages.length(); i++) {
            if (name.equals(pages.getJSONObject(i).getString("n"))) {
                return pages.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A parse failure returns false instead of throwing, so await keeps polling while the file is
     * still being written.
     */
    private Callable<Boolean> pageNamed(final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                try {
                    return cacheFile("__local_page_cache.json").exists() && page(name) != null;
                } catch (Exception stillBeingWritten) {
                    return false;
                }
            }
        };
    }

    private static JsonObject last(String type) {
        List<JsonObject> entries = StatsBackend.entries(type);
        // Returns the newest entry of that type. It throws if the collector received none.
        return entries.get(entries.size() - 1);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds, polling every 20 ms, and fails through the assertion once the
        // deadline passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
