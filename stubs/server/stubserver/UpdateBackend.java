/*
 * Answers the update route only for osType 3. The first such request builds an APK from a
 * generated manifest with aapt, a fresh keytool key pair and jarsigner, and every request then
 * gets the cached bytes with their MD5 as a quoted ETag. Each osType 3 request raises the
 * downloads count, even one whose build fails, and a tool that exits non-zero ends that request
 * with the tool's output.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import okio.Okio;

/**
 * Stand-in for the client update server (portal.example/m/Service/ClientDownloadServlet, the
 * client's Environment.UPDATE_URL): for osType 3 (Android) it serves the current client, an APK of
 * package huawei.w3.ecard one version above the installed one (104), made with aapt and signed
 * (jarsigner, JDK) with the update server's own release key (made with keytool); with its MD5 as
 * ETag, as the download engine checks it. Other clients 404.
 */
public class UpdateBackend {

    public static final int VERSION_CODE = 104;

    private static byte[] apk;
    private static int downloads;

    public static void register(StubServer s) {
        s.route("portal.example", "/m/Service/ClientDownloadServlet", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                if (!"3".equals(ex.query().get("osType"))) {
                    ex.respond(404, "text/plain", "no client for this system");
                    return;
                }
                byte[] client = client();
                ex.setHeader("ETag", "\"" + AppStoreBackend.md5(client) + "\"");
                ex.setHeader("Content-Disposition", "attachment;filename=ecard-" + VERSION_CODE + ".apk");
                ex.respond(200, "application/vnd.android.package-archive", client);
            }
        });
    }

    /** How many times the client was served. */
    public static synchronized int downloads() {
        return downloads;
    }

    private static synchronized byte[] client() throws IOException, InterruptedException {
        downloads++;
        if (apk == null) {
            File dir = Files.createTempDirectory("update").toFile();
            File manifest = new File(dir, "AndroidManifest.xml");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"huawei.w3.ecard\" android:versionCode=\"" + VERSION_CODE + "\" android:versionName=\"3.1\">"
                    + "<application android:label=\"E-card\"/></manifest>").getBytes(StandardCharsets.UTF_8));
            File out = new File(dir, "ecard.apk");
            File keys = new File(dir, "release.p12");
            run(dir, System.getProperty("aapt", "aapt"), "package", "-f", "-M", manifest.getPath(), "-I",
                    System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk"), "-F", out.getPath());
            run(dir, jdkTool("keytool"), "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass",
                    "stubpass", "-alias", "release", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=E-card release",
                    "-validity", "3650");
            run(dir, jdkTool("jarsigner"), "-keystore", keys.getPath(), "-storepass", "stubpass", "-sigalg", "SHA256withRSA",
                    "-digestalg", "SHA-256", out.getPath(), "release");
            apk = Files.readAllBytes(out.toPath());
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
        return apk;
    }

    private static String jdkTool(String name) {
        File tool = new File(System.getProperty("java.home"), "bin/" + name);
        return tool.exists() ? tool.getPath() : name;
    }

    private static void run(File dir, String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String log = Okio.buffer(Okio.source(p.getInputStream())).readUtf8();
        if (p.waitFor() != 0) {
            throw new IOException(Arrays.toString(command) + " failed: " + log);
        }
    }
}
