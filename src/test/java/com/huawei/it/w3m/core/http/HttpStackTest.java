/*
 * Tests the Retrofit-based request layer against StubServer routes. It covers bookmark adds
 * through CollectionManager, delivery of the raw reply on the main or a worker thread, and request
 * bodies sent exactly as written. It also checks that a foreign host's cookie leaves the stored
 * SSO cookie alone, and the error codes for refused, unreachable and offline calls. setUp starts
 * the server and saves a fixed SSO cookie before each test; BookmarkBackend lists bookmarks per
 * cookie, so counts read before and after an add show whether it was kept. Probe declares calls
 * the app never makes, for reaching an unserved service and arbitrary URLs.
 */
package com.huawei.it.w3m.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.it.w3m.core.collection.AddCollectionService;
import com.huawei.it.w3m.core.collection.CollectionManager;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import huawei.w3.ecard.AppHost;
import huawei.w3.ecard.request.ElectronicWorkRequestManager;
import huawei.w3.ecard.request.services.EcardConsumerService;
import huawei.w3.ecard.request.services.ElectronicCardService;
import okio.Buffer;
import retrofit2.http.GET;
import retrofit2.http.Url;
import stubserver.BookmarkBackend;
import stubserver.StubServer;

/** The platform HTTP stack against the server stand-in, and the bookmark add. */
@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    /**
     * Used both as the session sent with requests and as the key for reading back bookmarks.
     */
    private static final String COOKIE = "hwsso_login=http-stack-test";

    /** Calls that nothing in the app makes: a path the gateway does not serve, any full URL. */
    interface Probe {
        /**
         * The service name matches no gateway service, so the call is expected to fail with 404.
         */
        @GET("MEAPRESTServlet?service=none")
        RetrofitRequest<String> unknownService();

        @GET
        RetrofitRequest<String> get(@Url String url);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // refusedCallsFailWithTheirCode clears this cookie part-way and saves it again, so its
        // later steps still have a session.
        HttpUtil.saveSSOCookie(COOKIE);
    }

    /**
     * Builds but does not send an add request with fixed fields; each test then chooses execute,
     * submit, or inspecting the request.
     */
    private static RetrofitRequest<String> addRequest(String name) {
        return RetrofitHelper.getInstance().create(AddCollectionService.class).addCollectRequest(name,
                "activity://huawei.w3.ecard", "E-card", "", "ecard", "1", "", "1", "3.0", "w3m", "ecard", "");
    }

    @Test
    public void bookmarkAddIsKeptForTheSession() {
        // The count is read first, so the check does not depend on how many bookmarks the backend
        // already holds for this cookie.
        int before = BookmarkBackend.bookmarks(COOKIE).size();
        assertTrue(CollectionManager.getInstance().addCollection("E-card", "activity://huawei.w3.ecard", "E-card", "",
                "ecard", "1", "", "1", "3.0", "w3m", "ecard", "http://portal.example/ecard"));
        List<Map<String, String>> kept = BookmarkBackend.bookmarks(COOKIE);
        assertEquals(before + 1, kept.size());
        // The new entry sits at index before, after the existing ones. Its name and the last
        // argument come back as bookmark_name and pc_url.
        assertEquals("E-card", kept.get(before).get("bookmark_name"));
        assertEquals("http://portal.example/ecard", kept.get(before).get("pc_url"));
        // A bookmark without a name is refused, and nothing is kept.
        assertFalse(CollectionManager.getInstance().addCollection("", "activity://huawei.w3.ecard", "", "", "", "", "",
                "", "", "", "", ""));
        assertEquals(before + 1, BookmarkBackend.bookmarks(COOKIE).size());
    }

    /** Keeps what a submitted request delivered and the thread it came on. */
    static class Recorder implements RetrofitResponseListener<String> {
        /**
         * Holds either the body string or the exception; thread records where the callback ran.
         */
        volatile Object delivered;
        volatile Thread thread;

        @Override
        public void onResponse(RetrofitResponse<String> response) {
            delivered = response.getBody();
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(BaseException exception) {
            delivered = exception;
            thread = Thread.currentThread();
        }
    }

    @Test
    public void submitDeliversTheRawReplyOnTheThreadAsked() {
        Recorder onMain = new Recorder();
        Recorder onWorker = new Recorder();
        // Only the first request asks for main-thread delivery; the second keeps the default and
        // must arrive off the main thread.
        addRequest("main").setResponseListener(onMain).setResponseOnMainThread(true).submit();
        addRequest("worker").setResponseListener(onWorker).submit();
        // Runs pending work so both callbacks have fired before the assertions.
        AppHost.settle();
        // The body arrives as the raw JSON text, unparsed.
        assertEquals("{\"bookmark_info\":[{\"result\":\"1\"}]}", onMain.delivered);
        assertSame(Looper.getMainLooper().getThread(), onMain.thread);
        assertEquals(onMain.delivered, onWorker.delivered);
        assertNotSame(Looper.getMainLooper().getThread(), onWorker.thread);
    }

    @Test
    public void bodiesGoOutAsTheCallerWroteThem() throws Exception {
        String json = "{\"userId\":\"w00123456\",\"photo\":\"\"}";
        RetrofitRequest<String> download = ElectronicWorkRequestManager.getInstance().create(ElectronicCardService.class)
                .downloadImg(json);
        assertEquals(json, bodyText(download));
        // The expected text keeps orderNo before amount, and 50 stays an unquoted number.
        RetrofitRequest<String> notify = RetrofitHelper.getInstance().create(EcardConsumerService.class)
                .rechargeNotify(new JSONObject().put("orderNo", "A1").put("amount", 50));
        assertEquals("{\"orderNo\":\"A1\",\"amount\":50}", bodyText(notify));
    }

    private static String bodyText(RetrofitRequest<String> request) throws Exception {
        Buffer buffer = new Buffer();
        // getCall().request() gives the built OkHttp request without sending it. body() is null
        // for a request without one, so only body-carrying requests may be passed here.
        request.getCall().request().body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void onlyTheSignInServiceSetsTheSessionCookie() throws Exception {
        // docs.example answers every path with a JSESSIONID Set-Cookie, the kind of reply the
        // check below must not store as the SSO cookie.
        StubServer.start().route("docs.example", "/", ex -> {
            ex.setHeader("Set-Cookie", "JSESSIONID=docs-7; Path=/");
            ex.json("{}");
        });
        Probe probe = RetrofitHelper.getInstance().create(Probe.class);
        assertEquals("{}", probe.get("http://docs.example/view").execute().getBody());
        // The stored SSO cookie is unchanged after that reply.
        assertEquals(COOKIE, HttpUtil.getSSOCookie());
    }

    @Test
    public void refusedCallsFailWithTheirCode() throws Exception {
        Probe probe = RetrofitHelper.getInstance().create(Probe.class);
        // execute returns synchronously and carries the failure in the response's exception
        // instead of throwing.
        assertEquals(404, probe.unknownService().execute().getException().getErrorCode());

        // The gateway's session error reaches the caller as its code; the bookmark is not added.
        HttpUtil.clearSSOCookie();
        // Without a session cookie, the add fails with code 1000.
        assertEquals(1000, addRequest("no session").execute().getException().getErrorCode());
        assertFalse(CollectionManager.getInstance().addCollection("x", "y", "", "", "", "", "", "", "", "", "", ""));
        HttpUtil.saveSSOCookie(COOKIE);

        // Opening and closing a socket yields a local port nothing listens on. http.proxyPort is
        // then pointed at it for the next call.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            assertEquals(10302, probe.get("http://unreachable.example/").execute().getException().getErrorCode());
        } finally {
            // Starting the server in finally restores it for later steps even when the assertion
            // fails.
            StubServer.start();
        }

        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the add is expected to fail with 10301.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(10301, addRequest("offline").execute().getException().getErrorCode());
    }
}
