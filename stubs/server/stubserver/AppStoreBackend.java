/*
 * Keeps its catalogue only in static memory, filled once when the class loads, and lets any
 * non-empty Cookie pass as the gateway session without checking its value against a login.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app store: the westore service behind the MAG gateway
 * (portal.example/mcloud/mag/MEAPRESTServlet?service=westore&amp;services/hwworks/appVersion/...)
 * and its file host (http://appstore.example/files/&lt;appId&gt;/&lt;ver&gt;.apk). The catalogue holds
 * apps (bundles: type "2", pluginType "1"; third-party APKs: type "1") with their versions; each
 * version's file is a real APK built with aapt (package = appId, versionCode = ver), a bundle's
 * with the manifest headers the bundle framework reads (Bundle-SymbolicName, Bundle-Version,
 * LaunchActivity, Export-Activity). Calls need the gateway session (a Cookie), else the gateway's
 * error (1000). getApps lists the published apps; checkVersions answers, for each app of the
 * installParas list that it knows, the latest version and the app's status for the version sent:
 * "1" up to date, "2" a newer version, "4" a forced one, "7" one that needs a newer host (weVCode);
 * view answers one app. Files are served with Range, Accept-Ranges and an ETag
 * holding the file's MD5. Tests publish new versions with publish().
 */
public class AppStoreBackend {

    public static final String FILES = "http://appstore.example/files/";

    private static final Map<String, App> APPS = new LinkedHashMap<String, App>();
    private static final Map<String, Version> FILE_VERSIONS = new LinkedHashMap<String, Version>();
    private static volatile String lastRange;

    static {
        bundle("com.huawei.works.meapstore", "应用商店", "App Store", "mainActivity",
                "mainActivity=com.huawei.works.meapstore.ui.MainActivity;detailActivity=com.huawei.works.meapstore.ui.DetailActivity;"
                        + "searchActivity=com.huawei.works.meapstore.ui.SearchActivity");
        bundle("com.huawei.works.todo", "待办", "To-do", "todoMain", "todoMain=com.huawei.works.todo.ui.TodoActivity");
        bundle("com.huawei.works.attendance", "考勤", "Attendance", "punch", "punch=com.huawei.works.attendance.ui.PunchActivity");
        bundle("com.huawei.works.apply", "申请", "Apply", "apply", "apply=com.huawei.works.apply.ui.ApplyActivity");
        bundle("com.huawei.works.times", "时报", "Times", "news", "news=com.huawei.works.times.ui.NewsActivity");
        bundle("com.huawei.works.onebox", "云盘", "OneBox", "files", "files=com.huawei.works.onebox.ui.FilesActivity");
        app("com.example.notes", "笔记", "Notes", "1", "", null, null);
        app("com.example.reader", "阅读", "Reader", "1", "", null, null);
        for (String appId : APPS.keySet()) {
            publish(appId, 1, "0", false, 0, "com.example.reader".equals(appId) ? 300 * 1024 : 0);
        }
    }

    public static void register(StubServer s) {
        s.route("portal.example", "/mcloud/mag/MEAPRESTServlet?service=westore", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                store(ex);
            }
        });
        s.route("appstore.example", "/files/", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                file(ex);
            }
        });
    }

    /**
     * Adds a version to the catalogue. updateType "1": clients update it silently; forced: they
     * must; minHost: the host version it needs; padding: extra bytes in the file.
     */
    public static synchronized void publish(String appId, int ver, String updateType, boolean forced, int minHost,
            int padding) {
        App app = APPS.get(appId);
        Version v = new Version();
        v.ver = ver;
        v.updateType = updateType;
        v.forced = forced;
        v.minHost = minHost;
        v.file = buildApk(app, ver, padding);
        v.md5 = md5(v.file);
        app.versions.add(v);
        FILE_VERSIONS.put("/files/" + appId + "/" + ver + ".apk", v);
    }

    public static String fileUrl(String appId, int ver) {
        return FILES + appId + "/" + ver + ".apk";
    }

    /** The Range header of the last file request, or null when it had none. */
    public static String lastRange() {
        return lastRange;
    }

    private static synchronized void store(Exchange ex) throws IOException {
        String cookie = ex.header("Cookie");
        if (cookie == null || cookie.isEmpty()) {
            ex.json("{\"errorInfo\":\"(1000)session is invalid, please login again.\"}");
            return;
        }
        Map<String, String> params = ex.params();
        String[] call = null;
        for (String key : params.keySet()) {
            if (key.startsWith("services/hwworks/appVersion/")) {
                call = key.substring("services/hwworks/appVersion/".length()).split("/", -1);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        if (call != null && "getApps".equals(call[0])) {
            JsonArray result = new JsonArray();
            for (App app : APPS.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("appId", app.appId);
                result.add(item);
            }
            reply.add("result", result);
        } else if (call != null && "checkVersions".equals(call[0]) && call.length >= 5) {
            JsonArray result = new JsonArray();
            JsonElement paras = new JsonParser().parse(params.get("installParas")).getAsJsonObject().get("paras");
            for (JsonElement p : paras.getAsJsonArray()) {
                JsonObject para = p.getAsJsonObject();
                App app = APPS.get(para.get("appId").getAsString());
                if (app != null) {
                    result.add(entry(app, toInt(para.has("ver") ? para.get("ver").getAsString() : ""), toInt(call[4])));
                }
            }
            reply.add("result", result);
        } else if (call != null && "view".equals(call[0]) && call.length >= 6 && APPS.containsKey(call[5])) {
            reply.add("result", entry(APPS.get(call[5]), -1, toInt(call[4])));
        } else {
            reply.addProperty("status", "0");
        }
        ex.json(reply.toString());
    }

    private static JsonObject entry(App app, int installedVer, int hostVCode) {
        Version latest = app.versions.get(app.versions.size() - 1);
        String status = "1";
        if (installedVer >= 0 && installedVer < latest.ver) {
            status = latest.minHost > 0 && hostVCode < latest.minHost ? "7" : latest.forced ? "4" : "2";
        }
        JsonObject e = new JsonObject();
        e.addProperty("appId", app.appId);
        e.addProperty("ver", String.valueOf(latest.ver));
        e.addProperty("showVersion", "1." + latest.ver);
        e.addProperty("nameZH", app.nameZH);
        e.addProperty("nameEN", app.nameEN);
        e.addProperty("icon", "http://appstore.example/icons/" + app.appId + ".png");
        e.addProperty("type", app.type);
        e.addProperty("pluginType", app.pluginType);
        e.addProperty("lang", "0");
        e.addProperty("isShow", "1");
        e.addProperty("status", status);
        e.addProperty("updateStatus", "1");
        e.addProperty("updateType", latest.updateType);
        e.addProperty("size", String.valueOf(latest.file.length));
        e.addProperty("accessUrl", app.launchActivity == null ? "" : "activity://" + app.appId + "/" + app.launchActivity);
        e.addProperty("downUrl", fileUrl(app.appId, latest.ver));
        if (!"1".equals(status)) {
            e.addProperty("updateUrl", fileUrl(app.appId, latest.ver));
        }
        return e;
    }

    private static void file(Exchange ex) throws IOException {
        Version v;
        synchronized (AppStoreBackend.class) {
            v = FILE_VERSIONS.get(ex.path());
        }
        String range = ex.header("Range");
        lastRange = range;
        if (v == null) {
            ex.respond(404, "text/plain", "no such file");
            return;
        }
        ex.setHeader("Accept-Ranges", "bytes");
        ex.setHeader("ETag", "\"" + v.md5 + "\"");
        // Only the first number of the Range is read, so the reply always runs to the file's last
        // byte even when the header names an end, which an HTTP server honours. A suffix range
        // such as "bytes=-500" gives an empty start, toInt returns -1, and the whole file goes out
        // with 200, where HTTP asks for the last 500 bytes.
        int from = range != null && range.startsWith("bytes=") ? toInt(range.substring(6).split("-")[0]) : 0;
        if (from >= v.file.length) {
            ex.setHeader("Content-Range", "bytes */" + v.file.length);
            ex.respond(416, "text/plain", "");
            return;
        }
        byte[] body = v.file;
        int status = 200;
        if (from > 0) {
            body = java.util.Arrays.copyOfRange(v.file, from, v.file.length);
            ex.setHeader("Content-Range", "bytes " + from + "-" + (v.file.length - 1) + "/" + v.file.length);
            status = 206;
        }
        ex.respond(status, "application/vnd.android.package-archive", body);
    }

    // ---- the catalogue ----

    private static void bundle(String appId, String nameZH, String nameEN, String launchActivity, String exportActivity) {
        app(appId, nameZH, nameEN, "2", "1", launchActivity, exportActivity);
    }

    private static void app(String appId, String nameZH, String nameEN, String type, String pluginType,
            String launchActivity, String exportActivity) {
        App app = new App();
        app.appId = appId;
        app.nameZH = nameZH;
        app.nameEN = nameEN;
        app.type = type;
        app.pluginType = pluginType;
        app.launchActivity = launchActivity;
        app.exportActivity = exportActivity;
        APPS.put(appId, app);
    }

    /** aapt makes the package; a bundle also gets its META-INF/MANIFEST.MF. */
    private static byte[] buildApk(App app, int ver, int padding) {
        try {
            File dir = Files.createTempDirectory("appstore").toFile();
            File manifest = new File(dir, "AndroidManifest.xml");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"" + app.appId + "\" android:versionCode=\"" + ver + "\" android:versionName=\"1." + ver
                    + "\"><application android:label=\"" + app.nameEN + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
            File apk = new File(dir, "out.apk");
            Process aapt = new ProcessBuilder(System.getProperty("aapt", "aapt"), "package", "-f", "-M",
                    manifest.getPath(), "-I", System.getProperty("framework.res",
                    "/usr/share/android-framework-res/framework-res.apk"), "-F", apk.getPath())
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            copy(aapt.getInputStream(), log);
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt failed: " + log);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(apk));
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                zip.putNextEntry(new ZipEntry(e.getName()));
                copy(in, zip);
            }
            in.close();
            if (app.exportActivity != null) {
                Manifest mf = new Manifest();
                Attributes a = mf.getMainAttributes();
                a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
                a.putValue("Bundle-SymbolicName", app.appId);
                a.putValue("Bundle-Name", app.nameEN);
                a.putValue("Bundle-Version", String.valueOf(ver));
                a.putValue("LaunchActivity", app.launchActivity);
                a.putValue("Export-Activity", app.exportActivity);
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                mf.write(zip);
            }
            if (padding > 0) {
                byte[] pad = new byte[padding];
                new Random(ver).nextBytes(pad);
                zip.putNextEntry(new ZipEntry("assets/payload.bin"));
                zip.write(pad);
            }
            zip.close();
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
            return bytes.toByteArray();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot build the APK of " + app.appId, e);
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static final class App {
        String appId;
        String nameZH;
        String nameEN;
        String type;
        String pluginType;
        String launchActivity;
        String exportActivity;
        final List<Version> versions = new ArrayList<Version>();
    }

    private static final class Version {
        int ver;
        String updateType;
        boolean forced;
        int minHost;
        byte[] file;
        String md5;
    }
}
