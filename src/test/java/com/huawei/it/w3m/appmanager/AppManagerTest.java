/*
 * Drives the app manager end to end under Robolectric, with the test itself playing the host, the
 * store pages and the system. Store requests and downloads go to the stub server, and bundle files
 * are installed by BundleManager. The shadow package manager stands in for the device's packages,
 * and started activities are read back from the shadow application. Tests share the catalogue
 * singletons (AppCacheManager, AppInfoDbManager, AppTaskManager) and build on helpers that call
 * each other: startInstall fetches the detail and runs the install task, installBundle waits for
 * it, and refresh reloads the catalogue. Every wait goes through await, which idles the main
 * looper between polls so callbacks posted there run.
 */
package com.huawei.it.w3m.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.huawei.it.w3m.appmanager.biz.AppInstallUtility;
import com.huawei.it.w3m.appmanager.biz.AppLaunchUtility;
import com.huawei.it.w3m.appmanager.biz.AppUnInstallUtility;
import com.huawei.it.w3m.appmanager.biz.AppUpgradeUtility;
import com.huawei.it.w3m.appmanager.bundle.BundleURIResult;
import com.huawei.it.w3m.appmanager.bundle.BundleURIUtility;
import com.huawei.it.w3m.appmanager.bundle.autotab.AutoTabInfo;
import com.huawei.it.w3m.appmanager.bundle.autotab.AutoTabUtils;
import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.request.AppRequestService;
import com.huawei.it.w3m.appmanager.request.RequestUtility;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.appmanager.task.observer.IAppObserver;
import com.huawei.it.w3m.appmanager.utility.AppBusinessUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.http.download.RetrofitDownloadRequest;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.we.BundleManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import stubserver.AppStoreBackend;
import stubserver.StubServer;

/** The app manager and its download engine, with the test playing the host, the
 *  store's pages and the system installer, against the app-store part of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * The e-card bundle's package, whose entries and activity map several tests check.
     */
    private static final String ECARD = "com.huawei.works.ecard";

    /** A download that nothing in the app makes: the engine's own caller. */
    interface FileHost {
        @Streaming
        @GET
        RetrofitDownloadRequest<InputStream> get(@Url String url);
    }

    /** Records what a task tells its observers. */
    static class Recorder implements IAppObserver {
        /**
         * Observers are called from task threads while the test reads on its own thread, hence the
         * concurrent list and the volatile field.
         */
        final List<Integer> states = new CopyOnWriteArrayList<Integer>();
        volatile Object last;

        @Override
        public void onState(int state, int progress, Object arg) {
            states.add(state);
            last = arg;
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Each test starts with the stub server up and an SSO cookie stored in the HTTP layer.
        HttpUtil.saveSSOCookie("hwsso_login=app-manager-test");
    }

    // ---- the e-card's own bundle entry ----

    @Test
    public void payReturnOpensTheAliasScreenWithTheQuery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path key chargeActivity resolves to the ChargeDetailsActivity class. The query
        // string arrives as a HashMap extra with one entry per parameter.
        BundleURIResult result = BundleURIUtility.openResource(activity,
                new URI("activity://com.huawei.works.ecard/chargeActivity?chargeResult=success"));
        assertTrue(result.toString(), result.isOpenSuccess);
        Intent started = nextStarted();
        assertEquals("huawei.w3.ecard.ui.activity.ChargeDetailsActivity", started.getComponent().getClassName());
        assertEquals("success", ((HashMap) started.getSerializableExtra("com.huawei.it.ecard")).get("chargeResult"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // An https URI is not a bundle entry, so it is opened as ACTION_VIEW with the same URI.
        assertTrue(BundleURIUtility.openResource(activity, new URI("https://w3m.corp.example/news?id=7")).isOpenSuccess);
        started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://w3m.corp.example/news?id=7", started.getDataString());

        result = BundleURIUtility.openResource(activity, new URI("local://android.support.v4.app.Fragment"));
        assertTrue(result.returnEntity instanceof Fragment);
    }

    @Test
    public void launchOpensTheBundleEntryWithTheExtraData() {
        // The extra data string lands in the same map extra that a URI query fills. The access
        // path mainActivity resolves to MainActivity.
        AppManagerResult result = AppLaunchUtility.launch(ECARD, "chargeResult=false", false, false);
        assertTrue(result.toString(), result.isOperateOk);
        Intent started = nextStarted();
        assertEquals("huawei.w3.ecard.ui.activity.MainActivity", started.getComponent().getClassName());
        assertEquals("false", ((HashMap) started.getSerializableExtra("com.huawei.it.ecard")).get("chargeResult"));
    }

    @Test
    public void frameworkCallbacksKeepTheBundlesInTheCatalogue() throws Exception {
        // The e-card row is already in the catalogue with no install step, and its bundle activity
        // map has eight entries.
        AppInfo ecard = AppCacheManager.getInstance().getAppInfo(ECARD);
        assertEquals("2", ecard.getAppType());
        assertEquals("1", ecard.getPluginType());
        assertEquals("activity://com.huawei.works.ecard/mainActivity", ecard.getAccessUrl());
        assertEquals("huawei.w3.ecard.onlinewallet.ui.OnlineWalletMonthyCardDetails",
                ecard.getBundleActivitiesJson().getString("OnlineWalletMonthyCard"));
        assertEquals(8, ecard.getBundleActivitiesJson().length());

        // The bundle is installed straight through BundleManager. The framework's callback then
        // fills the row: installed, local version 1, and an access URL built from the package.
        hostInstalls("com.huawei.works.meapstore");
        AppInfo store = AppCacheManager.getInstance().getAppInfo("com.huawei.works.meapstore");
        assertEquals("1", store.getInstallStatus());
        assertEquals("1", store.getVersionCodeLocal());
        assertEquals("activity://com.huawei.works.meapstore/mainActivity", store.getAccessUrl());
        assertEquals("App Store", store.getAppEnName());
    }

    // ---- install, upgrade, uninstall, refresh, defaults, updates, system packages ----

    @Test
    public void installDownloadsTheBundleAndTheFrameworkInstallsIt() throws Exception {
        Recorder recorder = new Recorder();
        // The install runs through the store detail request first, then the task.
        startInstall("com.huawei.works.todo", recorder);
        await("todo installed", () -> recorder.states.contains(AppTask.STATE_INSTALL_SUCCESS));
        // States are compared as raw ints: the first three must come in this exact order, and 5
        // must appear before 6.
        assertEquals(Arrays.asList(0, 11, 2), recorder.states.subList(0, 3));
        assertTrue(recorder.states.indexOf(5) < recorder.states.indexOf(6));
        // State 1 is the value installBundle and hostInstalls wait for as installed.
        assertEquals(1, AppUtility.getAppState("com.huawei.works.todo"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Once installed, the bundle's access path opens its activity.
        assertTrue(BundleURIUtility.openResource(activity, new URI("activity://com.huawei.works.todo/todoMain")).isOpenSuccess);
        assertEquals("com.huawei.works.todo.ui.TodoActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void upgradeInstallsTheNewVersion() throws Exception {
        String pkg = "com.huawei.works.apply";
        installBundle(pkg);
        // After the store lists version 2 and the catalogue is refreshed, the state moves from 1
        // to 2.
        AppStoreBackend.publish(pkg, 2, "0", false, 0, 0);
        refresh();
        assertEquals(2, AppUtility.getAppState(pkg));

        // returnEntry holds the task; execute runs asynchronously, so its state is polled.
        AppTask task = (AppTask) AppUpgradeUtility.createUpgradeTask(pkg).returnEntry;
        task.execute();
        await("apply upgraded", () -> task.getState() == AppTask.STATE_INSTALL_SUCCESS);
        assertEquals("2", AppCacheManager.getInstance().getAppInfo(pkg).getVersionCodeLocal());
        assertEquals(1, AppUtility.getAppState(pkg));
        // The applied update no longer appears in the cache manager's update records.
        assertNull(AppCacheManager.getInstance().getAppUpdateInfo(pkg));
        assertFalse(AppUtility.getAppUpdateInfoCache().containsKey(pkg)); // the kept records read back on the next start
    }

    @Test
    public void uninstallRemovesTheBundle() throws Exception {
        String pkg = "com.huawei.works.attendance";
        installBundle(pkg);
        AppTask task = (AppTask) AppUnInstallUtility.createUninstallTask(pkg).returnEntry;
        task.execute();
        await("attendance removed", () -> task.getState() == AppTask.STATE_UNINSTALL_SUCCESS);
        // After uninstall, the state is 10, the same as a catalogue row with installStatus -1. The
        // package is also marked as removed by the user.
        assertEquals(10, AppUtility.getAppState(pkg));
        assertNull(BundleManager.getInstance().getBundleByPackageName(pkg));
        assertTrue(AppUtility.isUserUnInstalledApp(pkg));
    }

    @Test
    public void refreshAttachesStoreAppsOfTheDeviceAndCollectsUpdates() throws Exception {
        String pkg = "com.example.reader";
        // The APK goes onto the device through the shadow package manager, not through the app
        // manager. The refresh then attaches it as appType 1 and takes its local version from the
        // package.
        File apk = fetch(AppStoreBackend.fileUrl(pkg, 1), "reader.apk");
        installOnDevice(apk);
        AppStoreBackend.publish(pkg, 2, "0", false, 0, 0);
        refresh();
        AppInfo reader = AppCacheManager.getInstance().getAppInfo(pkg);
        assertEquals("1", reader.getAppType());
        assertEquals("1", reader.getVersionCodeLocal());
        assertEquals(2, AppUtility.getAppState(pkg));
        assertEquals("2", AppCacheManager.getInstance().getAppUpdateInfo(pkg).versionCode);
        assertNotNull(AppCacheManager.getInstance().getAppPackageInfo("com.example.notes"));
    }

    @Test
    public void firstRunInstallsTheDefaultBundles() throws Exception {
        // The app is marked debuggable and onebox.apk is placed in the external bundles directory
        // before first-run setup, which this test expects to pick the file up.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        File sdBundles = new File(android.os.Environment.getExternalStorageDirectory(), "bundles");
        sdBundles.mkdirs();
        Files.copy(fetch(AppStoreBackend.fileUrl("com.huawei.works.onebox", 1), "onebox.apk").toPath(),
                new File(sdBundles, "onebox.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        List<Object> progress = new ArrayList<Object>();
        // Progress arrives as message objects on the main looper, and the test waits until 100
        // appears.
        AppBusinessUtility.AppsInit(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progress.add(msg.obj);
            }
        });
        await("progress", () -> progress.contains(100));
        assertEquals(1, AppUtility.getAppState("com.huawei.works.onebox"));
        assertEquals(4, AppCacheManager.getInstance().getAppInfo("com.huawei.works.onebox").getPositionCn());
    }

    @Test
    public void downloadedBundleUpdatesAreApplied() throws Exception {
        String pkg = "com.huawei.works.times";
        installBundle(pkg);
        // A publish with 1 as its second argument makes the refresh download the update into the
        // auto-update directory. autoUpdateBundles then installs it and deletes the file before it
        // returns.
        AppStoreBackend.publish(pkg, 2, "1", false, 0, 0);
        refresh();
        File update = new File(AppUtility.getAutoUpdateBundleFilePath(), pkg + ".apk");
        await("update downloaded", update::exists);
        AppBusinessUtility.autoUpdateBundles();
        assertFalse(update.exists());
        assertEquals("2", AppCacheManager.getInstance().getAppInfo(pkg).getVersionCodeLocal());
        assertEquals(1, AppUtility.getAppState(pkg));
    }

    @Test
    public void systemPackageBroadcastsCompleteThirdPartyTasks() throws Exception {
        String pkg = "com.example.notes";
        Recorder recorder = new Recorder();
        startInstall(pkg, recorder);
        // A third-party package only downloads and then opens the system installer with the APK
        // MIME type. The task succeeds once the test installs the file and sends PACKAGE_ADDED.
        await("notes downloaded", () -> recorder.states.contains(AppTask.STATE_DOWNLOAD_SUCCESS));
        Intent installer = nextStarted();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloaded file is named after the package with _v and the version number.
        installOnDevice(new File(AppUtility.getAppDownloadFilePath(), pkg + "_v1.apk"));
        broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
        assertTrue(recorder.states.contains(AppTask.STATE_INSTALL_SUCCESS));
        assertEquals(1, AppUtility.getAppState(pkg));

        // Uninstall only starts ACTION_DELETE with a package: URI. The task completes and the row
        // is dropped only when PACKAGE_REMOVED arrives.
        AppTask uninstall = (AppTask) AppUnInstallUtility.createUninstallTask(pkg).returnEntry;
        uninstall.execute();
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + pkg, delete.getDataString());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
        assertEquals(AppTask.STATE_UNINSTALL_SUCCESS, uninstall.getState());
        assertNull(AppCacheManager.getInstance().getAppInfo(pkg));
    }

    // ---- store pages, web links and the tab badge ----

    @Test
    public void storePagesAndWebLinksOpen() throws Exception {
        hostInstalls("com.huawei.works.meapstore");
        AppUtility.gotoAppDetailPage("com.huawei.works.todo");
        Intent detail = nextStarted();
        assertEquals("com.huawei.works.meapstore.ui.DetailActivity", detail.getComponent().getClassName());
        assertEquals("com.huawei.works.todo", ((HashMap) detail.getSerializableExtra("we_args")).get("packageName"));
        AppUtility.goAppStoreMainPage();
        assertEquals("com.huawei.works.meapstore.ui.MainActivity", nextStarted().getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtility.openWebPage(activity, "http://intranet.example/notice");
        assertEquals("http://intranet.example/notice", nextStarted().getDataString());
    }

    @Test
    public void autoTabBadgeIsBroadcast() {
        // Each AutoTabInfo field becomes one extra of the broadcast, under the key names as
        // spelled.
        AutoTabUtils.sendRedPointHit(RuntimeEnvironment.getApplication(), new AutoTabInfo(2, "x.MailFragment", 5, true));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent hit = sent.get(sent.size() - 1);
        assertEquals(AutoTabUtils.ACTION_AUTO_TAB_MESSAGE_HIT, hit.getAction());
        assertEquals(2, hit.getIntExtra("index", -1));
        assertEquals("x.MailFragment", hit.getStringExtra("className"));
        assertEquals(5, hit.getIntExtra("count", -1));
        assertTrue(hit.getBooleanExtra("visiable", false));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void appStateFollowsInstallAndStoreStatus() {
        String pkg = "com.example.states";
        // A row with installStatus -1 is state 10, and 0 is 10 as well. A queued install task
        // makes it 11, and removing the task leaves it not installed.
        AppInfo info = row(pkg, "1", "-1", "");
        assertEquals(10, AppUtility.getAppState(pkg));
        AppUtility.updateAppInfo("installStatus", "0", pkg);
        assertEquals(10, AppUtility.getAppState(pkg));
        AppTaskManager.getInstance().addTask(pkg, AppTaskManager.createInstallTask(info, pkg));
        assertEquals(11, AppUtility.getAppState(pkg));
        AppTaskManager.getInstance().removeTask(pkg);
        assertFalse(AppUtility.isAppInstalled(pkg));

        AppUtility.updateAppInfo("installStatus", "1", pkg);
        // With installStatus 1, an empty or non-numeric appStatus gives state 1. Any number passes
        // through unchanged, negatives included.
        String[][] statusToState = {{"", "1"}, {"x", "1"}, {"2", "2"}, {"4", "4"}, {"7", "7"}, {"-2", "-2"}, {"9", "9"}};
        for (String[] s : statusToState) {
            AppUtility.updateAppInfo("appStatus", s[0], pkg);
            assertEquals(s[0], Integer.parseInt(s[1]), AppUtility.getAppState(pkg));
        }
        assertTrue(AppUtility.isAppInstalled(pkg));
        // isNewest holds with appStatus 9 and fails with 2.
        assertTrue(AppUtility.isNewest(pkg));
        AppUtility.updateAppInfo("appStatus", "2", pkg);
        assertFalse(AppUtility.isNewest(pkg));
    }

    @Test
    public void refusalsCarryTheirErrorCodes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An uncatalogued package is refused with ERROR_APP_STATE and state 10. An unknown path of
        // a known bundle, or an unsupported scheme, gives ERROR_URI.
        BundleURIResult notInstalled = BundleURIUtility.openResource(activity, new URI("activity://com.example.none/main"));
        assertEquals(BundleURIResult.ERROR_APP_STATE, notInstalled.errorCode);
        assertEquals(10, notInstalled.appState);
        assertEquals(BundleURIResult.ERROR_URI, BundleURIUtility.openResource(activity, new URI("activity://" + ECARD + "/nothing")).errorCode);
        assertEquals(BundleURIResult.ERROR_URI, BundleURIUtility.openResource(activity, new URI("ftp://files.example/a")).errorCode);

        // Launch codes: 107 for an unknown package and 103 for an empty access URL. 109 when the
        // URL's host is another package, and 104 when the path is missing or absent from the
        // bundle activities (row gives only "other"). 108 for an appType 1 row not on the device.
        assertEquals(107, AppLaunchUtility.launch("com.example.none", null, false, false).errorCode);
        row("com.example.noaccess", "2", "1", "");
        assertEquals(103, AppLaunchUtility.launch("com.example.noaccess", null, false, false).errorCode);
        row("com.example.otherhost", "2", "1", "activity://com.example.elsewhere/main");
        assertEquals(109, AppLaunchUtility.launch("com.example.otherhost", null, false, false).errorCode);
        row("com.example.nokey", "2", "1", "activity://com.example.nokey/main");
        assertEquals(104, AppLaunchUtility.launch("com.example.nokey", null, false, false).errorCode);
        row("com.example.nopath", "2", "1", "activity://com.example.nopath");
        assertEquals(104, AppLaunchUtility.launch("com.example.nopath", null, false, false).errorCode);
        row("com.example.gone", "1", "1", "");
        assertEquals(108, AppLaunchUtility.launch("com.example.gone", null, false, false).errorCode);

        // Install with null gives 401 and with an empty AppInfo gives 406. Upgrading an unknown or
        // absent package gives 201 or 205, and uninstalling an unknown one gives 301.
        assertEquals(401, AppInstallUtility.createInstallTask(null).errorCode);
        assertEquals(406, AppInstallUtility.createInstallTask(new AppInfo()).errorCode);
        assertEquals(201, AppUpgradeUtility.createUpgradeTask("com.example.none").errorCode);
        assertEquals(205, AppUpgradeUtility.createUpgradeTask("com.example.gone").errorCode);
        assertEquals(301, AppUnInstallUtility.createUninstallTask("com.example.none").errorCode);

        // The store serves no file for this package, so the download fails. The observer's last
        // argument carries 404, and the state stays 10.
        AppInfo missing = row("com.example.missing", "2", "-1", "");
        missing.setDownloadUrl(AppStoreBackend.fileUrl("com.example.missing", 1));
        Recorder recorder = new Recorder();
        AppTask task = (AppTask) AppInstallUtility.createInstallTask(missing).returnEntry;
        task.addObserver(recorder);
        task.execute();
        await("download refused", () -> recorder.states.contains(AppTask.STATE_DOWNLOAD_FAILED));
        assertEquals(404, ((AppManagerResult) recorder.last).errorCode);
        assertEquals(10, AppUtility.getAppState("com.example.missing"));
    }

    @Test
    public void stoppedDownloadResumesFromItsOffset() throws Exception {
        // Uses the download engine directly, with no app manager involved.
        String url = AppStoreBackend.fileUrl("com.example.reader", 1);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "engine");
        AtomicReference<Object> outcome = new AtomicReference<Object>();
        download(url, dir, outcome, true);
        // The second submit starts only once the request id (URL plus directory plus file name)
        // has left the executing queue.
        await("stopped", () -> "stop".equals(outcome.get()) && !RetrofitHelper.getInstance().getRetrofitHttpDownload()
                .getRequestQueueExecuting().getIdArr().contains(url + dir.getPath() + "reader.apk"));

        outcome.set(null);
        download(url, dir, outcome, false);
        await("completed", () -> outcome.get() != null);
        assertEquals(new File(dir, "reader.apk").getPath(), outcome.get());
        // The range reads "bytes=N-"; stripping the prefix and trailing dash gives N. Example:
        // "bytes=4096-" gives 4096, which must lie strictly inside the file. The result must still
        // match a fresh full download byte for byte.
        String range = AppStoreBackend.lastRange();
        byte[] whole = Files.readAllBytes(fetch(url, "reader-check.apk").toPath());
        long resumedAt = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
        assertTrue(range, resumedAt > 0 && resumedAt < whole.length);
        assertTrue(Arrays.equals(whole, Files.readAllBytes(new File(dir, "reader.apk").toPath())));

        outcome.set(null);
        // Version 99 is not published, so onFailure reports 404.
        download(AppStoreBackend.fileUrl("com.example.reader", 99), dir, outcome, false);
        await("refused", () -> outcome.get() != null);
        assertEquals(404, outcome.get());
    }

    // ---- helpers: the host, the store's pages, the system ----

    /** Downloads the file to dir/reader.apk; the outcome is the path, the error code, "stop" or "cancel". */
    @SuppressWarnings("unchecked")
    private static void download(String url, File dir, AtomicReference<Object> outcome, boolean stopEarly) {
        // A one-element array lets the listener reach the request while it is still being built.
        RetrofitDownloadRequest<InputStream>[] request = new RetrofitDownloadRequest[1];
        request[0] = RetrofitHelper.getInstance().create(FileHost.class).get(url).setSavePath(dir.getPath())
                .setFileName("reader.apk").setProgressListener(new OkHttpProgressListener() {
                    public void onStart() {
                    }

                    public void onProgress(long progress, long max) {
                        // The request is stopped only after some bytes have arrived, so a partial
                        // file exists to resume from.
                        if (stopEarly && progress > 0) {
                            request[0].stop();
                        }
                    }

                    public void onComplete(String filePath) {
                        outcome.set(filePath);
                    }

                    public void onFailure(BaseException e) {
                        outcome.set(e.getErrorCode());
                    }

                    public void onStop() {
                        outcome.set("stop");
                    }

                    public void onCancel() {
                        outcome.set("cancel");
                    }
                });
        request[0].submit();
    }

    /**
     * Writes the row straight to the database and returns it as the cache manager reads it back.
     * appType 2 gets pluginType 1 and any other appType gets an empty one. Only "other" is listed
     * as a bundle activity.
     */
    private static AppInfo row(String pkg, String appType, String installStatus, String accessUrl) {
        AppInfo info = new AppInfo();
        info.setPackageName(pkg);
        info.setAppType(appType);
        info.setPluginType("2".equals(appType) ? "1" : "");
        info.setAppLang("0");
        info.setShow("1");
        info.setInstallStatus(installStatus);
        info.setAccessUrl(accessUrl);
        info.setBundleActivities("other=x.Other");
        AppInfoDbManager.getInstance().addAppInfo(RuntimeEnvironment.getApplication(), info);
        return AppCacheManager.getInstance().getAppInfo(pkg);
    }

    /** The store's detail page: the app's detail from the store, then its install task. */
    private static AppTask startInstall(String pkg, Recorder recorder) throws Exception {
        AtomicReference<AppInfo> detail = new AtomicReference<AppInfo>();
        // The reply body is parsed by the same RequestUtility routine; await polls until the
        // detail is set.
        AppRequestService.getAppDetailInfo(pkg, new RetrofitResponseListener<String>() {
            public void onResponse(RetrofitResponse<String> response) {
                try {
                    detail.set(RequestUtility.handleAppDetailInfo(new JSONObject(response.getBody())));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            public void onFailure(BaseException e) {
                throw new IllegalStateException(e);
            }
        });
        await("detail of " + pkg, () -> detail.get() != null);
        AppTask task = (AppTask) AppInstallUtility.createInstallTask(detail.get()).returnEntry;
        task.addObserver(recorder);
        task.execute();
        return task;
    }

    private static void installBundle(String pkg) throws Exception {
        startInstall(pkg, new Recorder());
        await(pkg + " installed", () -> AppUtility.getAppState(pkg) == 1);
    }

    /** The host installs a bundle file itself. */
    private static void hostInstalls(String pkg) throws Exception {
        // Skipped when the bundle is already at state 1.
        if (AppUtility.getAppState(pkg) != 1) {
            BundleManager.getInstance().installBundle(fetch(AppStoreBackend.fileUrl(pkg, 1), pkg + ".apk").getPath(), pkg);
            await(pkg + " installed", () -> AppUtility.getAppState(pkg) == 1);
        }
    }

    private static void refresh() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The refresh signals completion through its callback, which sets the flag polled below.
        AppBusinessUtility.updateAppInfos(() -> done.set(true));
        await("refresh", done::get);
    }

    /** The system installs the package of the APK file. */
    private static void installOnDevice(File apk) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Reads the package info from the APK and registers it with the shadow, without any
        // installer flow.
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        shadowOf(pm).installPackage(info);
    }

    /** The system's package broadcast, to the receivers the manifest registers for it (resolved by
     *  the package manager: Robolectric's own delivery drops the filters' data scheme). */
    private static void broadcast(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match. It is built by reflection and called on the
        // test thread, so its effects are visible as soon as this returns.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
                .onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private static File fetch(String url, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Read with a plain URL connection, bypassing the app's HTTP stack, into the cache
        // directory, replacing any earlier copy.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static Intent nextStarted() {
        // Pops the oldest started activity not yet read, so each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        // Allows 20 seconds. Idling the main looper between polls lets posted work and handler
        // messages run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
