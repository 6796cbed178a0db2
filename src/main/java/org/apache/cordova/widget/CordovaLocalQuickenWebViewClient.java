package org.apache.cordova.widget;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.io.IOException;

/**
 * The Cordova web view client of the app's pages: a page's cordova.js, the JS side of the bridge
 * to the app's plugins, is served from the app (assets/www/cordova.js, the one that matches this
 * Cordova framework) instead of being fetched; everything else goes as Cordova's client has it.
 */
public class CordovaLocalQuickenWebViewClient extends SystemWebViewClient {

    public CordovaLocalQuickenWebViewClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if ("cordova.js".equals(Uri.parse(url).getLastPathSegment())) {
            try {
                return new WebResourceResponse("application/javascript", "UTF-8",
                        view.getContext().getAssets().open("www/cordova.js"));
            } catch (IOException e) {
                // not shipped: the page's own copy is fetched
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
