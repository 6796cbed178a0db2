/*
 * Robolectric tests of CordovaWebViewActivity under FrontiaApplication. open() builds the activity
 * with a fixed ANDROID_ID and the page URL. Each test then plays the web view's part by calling
 * its WebViewClient and WebChromeClient by hand, since Robolectric's WebView runs no page. The
 * first test gets the bridge secret through the gap_init prompt and calls W3mPlugin through
 * ExposedJsApi. It reads replies from exec's return or, for work finished later, from
 * retrieveJsMessages. The second test checks that addresses on another host go to the browser and
 * get no secret.
 */
package org.apache.cordova.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.it.w3m.core.system.FrontiaApplication;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import huawei.w3.ecard.AppHost;
import okio.Okio;

/** The Cordova page loads, and its plugin W3mPlugin answers the page's calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrontiaApplication.class)
public class CordovaPageTest {

    /**
     * help.html next to this page stays in the web view, while an address on another host leaves
     * it.
     */
    private static final String PAGE = "http://portal.example/m/page/index.html";

    private static Activity open() {
        // Set before the activity is built, so the uuid header of the first load carries this
        // value.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a7c0de1b34a96");
        // setup() runs create, start and resume, so the page has been requested by the time open()
        // returns.
        return Robolectric.buildActivity(CordovaWebViewActivity.class,
                new Intent(AppHost.app(), CordovaWebViewActivity.class).putExtra(CordovaWebViewActivity.EXTRA_URL, PAGE))
                .setup().get();
    }

    @Test
    public void pageLoadsAndThePluginAnswers() throws Exception {
        Activity page = open();
        WebView web = (WebView) AppHost.view(page, "cordova_webview");
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals("HWorks.Android", shadow.getLastAdditionalHttpHeaders().get("W3-Client"));
        assertEquals("5f2a7c0de1b34a96", shadow.getLastAdditionalHttpHeaders().get("uuid"));

        // The web view plays the page: it starts, asks for its cordova.js (served by the app) and finishes,
        // and the activity then looks for the session-expired text.
        SystemWebViewClient client = (SystemWebViewClient) shadow.getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        WebResourceResponse script = client.shouldInterceptRequest(web, "http://portal.example/m/page/cordova.js");
        assertTrue(Okio.buffer(Okio.source(script.getData())).readUtf8().contains("PLATFORM_VERSION_BUILD_LABEL = '9.1.0'"));
        client.onPageFinished(web, PAGE);
        // settle lets the work posted after onPageFinished run before the last loaded URL is read.
        AppHost.settle();
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:") && shadow.getLastLoadedUrl().contains("w3mobile.relogin()"));

        // The page's cordova.js: the bridge secret by prompt, then exec through _cordovaNative.
        JsPromptResult init = new JsPromptResult(r -> { });
        ((SystemWebChromeClient) shadow.getWebChromeClient()).onJsPrompt(web, PAGE, "", "gap_init:0", init);
        // The prompt result carries the bridge secret as a decimal number; every exec and
        // retrieveJsMessages call must pass it.
        int secret = Integer.parseInt(init.getStringResult());
        ExposedJsApi api = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");

        // In Cordova's message encoding, S01 means success, no kept callback and status 1 (OK). It
        // is followed by the callback id and the payload, where a leading s marks a string.
        assertTrue(api.exec(secret, "W3mPlugin", "getVersion", "W3mPlugin1", "[]").endsWith("S01 W3mPlugin1 sHWorks.Android"));
        assertTrue(api.exec(secret, "W3mPlugin", "setTitle", "W3mPlugin2", "[{\"title\":\"Card help\"}]").endsWith("S01 W3mPlugin2 sOK"));
        AppHost.settle();
        // The title is set on the UI thread, so settle must run before the TextView is read.
        assertEquals("Card help", ((TextView) AppHost.view(page, "cordova_title")).getText().toString());

        // scan: the host's scan page opens for a result, and its result goes back to the page.
        api.exec(secret, "W3mPlugin", "scan", "W3mPlugin3", "[{\"needResult\":1}]");
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("huawei.w3.me.scan.ui.CaptureActivity", scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("isHandleResult", 0));
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "CARD-0042"));
        assertTrue(api.retrieveJsMessages(secret, false).endsWith("S01 W3mPlugin3 sCARD-0042"));

        // getLocation: GPS off, then a fix.
        LocationManager lm = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // F09 is a failure with status 9 (error) and a JSON payload; with GPS off, it comes back
        // at once.
        assertTrue(api.exec(secret, "W3mPlugin", "getLocation", "W3mPlugin4", "[]").endsWith("F09 W3mPlugin4 {\"code\":2}"));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        api.exec(secret, "W3mPlugin", "getLocation", "W3mPlugin5", "[]");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.65);
        fix.setLongitude(114.06);
        // With GPS on, the call waits; the simulated fix, then settle, delivers the coordinates.
        shadowOf(lm).simulateLocation(fix);
        AppHost.settle();
        assertTrue(api.retrieveJsMessages(secret, false).endsWith("S01 W3mPlugin5 {\"latitude\":22.65,\"longitude\":114.06}"));

        // close runs on the UI thread, here the caller's.
        assertTrue(api.exec(secret, "W3mPlugin", "close", "W3mPlugin6", "[]").endsWith("S01 W3mPlugin6 sOK"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void outsideAddressesOpenInTheBrowserAndGetNoBridge() throws Exception {
        Activity page = open();
        WebView web = (WebView) AppHost.view(page, "cordova_webview");
        ShadowWebView shadow = shadowOf(web);
        SystemWebViewClient client = (SystemWebViewClient) shadow.getWebViewClient();
        // false lets the web view load the same-site page itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://portal.example/m/page/help.html"));

        String outside = "http://outside.example/page.html";
        // true means the app took the address and started the browser instead.
        assertTrue(client.shouldOverrideUrlLoading(web, outside));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());

        JsPromptResult init = new JsPromptResult(r -> { });
        ((SystemWebChromeClient) shadow.getWebChromeClient()).onJsPrompt(web, outside, "", "gap_init:0", init);
        // The prompt from the outside page gets an empty result, so that page has no secret for
        // the bridge.
        assertEquals("", init.getStringResult());
    }
}
