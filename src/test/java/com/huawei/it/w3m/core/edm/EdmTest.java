/*
 * Checks an EDM round trip on Robolectric. A 300000-byte random file is uploaded through Edm, and
 * the backend must then hold identical bytes. The same document is then downloaded by GET and by
 * POST, and each saved file is compared byte for byte. Outcome records each transfer's final
 * result or error code, and await() holds the test until that is set, so every check runs after
 * the callback fires. The last two transfers check failures: an unknown document id, and an upload
 * of a file that was never written.
 */
package com.huawei.it.w3m.core.edm;

import static huawei.w3.ecard.AppHost.settleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.IProgressListener;
import com.huawei.it.w3m.core.system.FrontiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;

import huawei.w3.ecard.AppHost;
import okhttp3.MediaType;
import stubserver.EdmBackend;
import stubserver.StubServer;

/** An EDM document goes up (multipart through UploadPostMethod) and comes down (download engine). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrontiaApplication.class)
public class EdmTest {

    /** The caller's listener: what the transfer ended with (a result or an error code). */
    static class Outcome implements IProgressListener {
        /**
         * Holds either the completed result or an Integer error code, and stays null until a final
         * callback sets it. It is volatile so a write from any thread is seen by the test thread
         * polling in await.
         */
        volatile Object end;
        volatile long progress;

        public void onStart() {
        }

        public void onProgress(long done, long max) {
            // Only the latest done count is kept. The test compares it with the file length to
            // show the download reported every byte.
            progress = done;
        }

        public void onComplete(Object result) {
            end = result;
        }

        public void onFailure(BaseException e) {
            // Keeps the code rather than the exception, so assertions can compare it directly with
            // an int such as 404.
            end = e.getErrorCode();
        }

        public void onStop() {
        }

        public void onCancel() {
        }

        Object await() {
            // Waits on AppHost.settleUntil until a final callback has set end, so the value
            // returned is never the initial null.
            settleUntil(() -> end != null);
            return end;
        }
    }

    @Test
    public void documentUploadsAndDownloads() throws Exception {
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a7c0de1b34a96");
        StubServer.start();
        File dir = AppHost.app().getFilesDir();
        byte[] content = new byte[300000];
        // Seed 12 gives the same 300000 bytes on every run, so a failing comparison can be
        // reproduced.
        new Random(12).nextBytes(content);
        File report = new File(dir, "report-q3.pdf");
        Files.write(report.toPath(), content);

        Outcome up = new Outcome();
        Edm.create(EdmBackend.TOKEN_URL).setEdmProgressListener(up).upload(report.getPath(), MediaType.parse("application/pdf"), "pdf");
        assertEquals(2, ((EdmUploadResult) up.await()).getStatus());
        // The document id is looked up from the backend by file name, not taken from the upload
        // result.
        String docId = EdmBackend.docIdOf("report-q3.pdf");
        assertArrayEquals(content, EdmBackend.document(docId));

        // GET, the name from the server (encrypted in Content-Disposition), checked by CRC32.
        Outcome down = new Outcome();
        // Passing null as the name leaves the file name to the server's reply. onComplete receives
        // the full saved path, which is what await returns.
        Edm.create(EdmBackend.TOKEN_URL).setEdmProgressListener(down).download(docId, "1", dir + "/edm", null);
        assertEquals(dir + "/edm/report-q3.pdf", down.await());
        // The last progress report must equal the file length, so a partial count fails here.
        assertEquals(content.length, down.progress);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "edm/report-q3.pdf").toPath()));

        // POST with JSON parameters, to a name of the caller's.
        Outcome post = new Outcome();
        // A POST with an empty parameter map. The caller's name q3.pdf replaces the server's name
        // in the saved path.
        Edm.create(EdmBackend.TOKEN_URL).setReqesutType(Edm.REQUEST_TYPE_POST).setParams(new HashMap<>())
                .setEdmProgressListener(post).download(docId, "1", dir + "/mine", "q3.pdf");
        assertEquals(dir + "/mine/q3.pdf", post.await());
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "mine/q3.pdf").toPath()));

        Outcome missing = new Outcome();
        // The backend knows no document doc-404, so the download fails and await returns the code
        // 404.
        Edm.create(EdmBackend.TOKEN_URL).setEdmProgressListener(missing).download("doc-404", "1", dir + "/edm", null);
        assertEquals(404, missing.await());
        Outcome noFile = new Outcome();
        // gone.pdf is never created, and no media type is given; the test expects this upload to
        // fail with code 10404.
        Edm.create(EdmBackend.TOKEN_URL).setEdmProgressListener(noFile).upload(dir + "/gone.pdf", null, "pdf");
        assertEquals(10404, noFile.await());
    }
}
