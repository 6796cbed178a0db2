/*
 * Base activity hosting a Cordova web view: every setContentView overload inflates the subclass
 * layout, then builds the Cordova engine around the SystemWebView that getWebViewId names.
 * Page-start and page-finish messages time each load. After a load finishes, a script calls the
 * injected w3mobile.relogin if the page text begins with a code-1000 errorInfo; relogin logs in
 * again on a worker thread and reloads through mHandler. Clients installed in initCordovaWebView
 * handle custom URL schemes, full-screen video, downloads and SSL errors. Subclasses hook in
 * through onCordovaMessage, onReceiveTitle, shouldOverrideUrlLoading and play.
 */
package org.apache.cordova.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.huawei.it.w3m.core.base.BaseFragmentActivity;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.login.LoginCallback;
import com.huawei.it.w3m.core.login.LoginManager;
import com.huawei.it.w3m.core.login.model.LoginUserInfo;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.w3.osgi.HostAppUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public abstract class CordovaWebViewBaseActivity extends BaseFragmentActivity {

    public static final String ON_PROGRESS_CHANGED = "onProgressChanged";

    public static final String ON_PAGE_FINISHED = "onPageFinished";

    public static final String ON_PAGE_STARTED = "onPageStarted";

    /**
     * The window's content container, which receives the full-screen video view; xCustomView and
     * xCustomViewCallback hold that view and its callback while it is shown and are null
     * otherwise.
     */
    private ViewGroup videoview;

    private View xCustomView;

    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    private final String TAG = CordovaWebViewBaseActivity.class.getSimpleName();

    /**
     * Both are set in initCordovaWebView and are null before it; systemWebView is the Android
     * view, and cordovaWebView is the Cordova wrapper that loads the plugins.
     */
    private SystemWebView systemWebView = null;

    private CordovaWebView cordovaWebView = null;

    /**
     * Message code that mHandler answers by reloading the page; it is sent after a successful
     * relogin.
     */
    private final int RELOADMSG = 19998;

    protected CordovaInterfaceImpl cordovaInterface;

    /**
     * Every overload calls initCordovaWebView, so the layout must contain the getWebViewId view,
     * and each further call builds another engine on that view.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initCordovaWebView(getWebViewId());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initCordovaWebView(getWebViewId());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initCordovaWebView(getWebViewId());
    }

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so the
     * reload runs there even though the login callback fires elsewhere.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == RELOADMSG) {
                systemWebView.reload();
            }
        }
    };

    public CordovaWebViewBaseActivity() {
        // Created in the constructor, before onCreate, so it already exists when setContentView
        // initializes the web view.
        cordovaInterface = new CordovaInterfaceImpl(this) {

            // Start time of the current load: set on page start and reset to zero once the finish
            // has been logged.
            private long timer;

            @Override
            public Object onMessage(String id, Object data) {
                if (ON_PAGE_FINISHED.equals(id)) {
                    // Posted to the view's thread. The script checks whether the page text starts
                    // with {"errorInfo":"(1000) and, if so, calls the injected relogin.
                    systemWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            cordovaWebView
                                    .loadUrl("javascript:if(document.documentElement.innerText.indexOf('{\"errorInfo\":\"(1000)')==0){w3mobile.relogin();}");
                        }
                    });
                    // Logs the elapsed ms since page start; a finish with no recorded start has
                    // timer 0, so the logged value is the raw clock time.
                    LogTool.d("cordova webview", "load url timer:" + (System.currentTimeMillis() - timer));
                    timer = 0;
                } else if (ON_PAGE_STARTED.equals(id)) {
                    timer = System.currentTimeMillis();
                }
                // Subclasses see every message after the timing logic and before Cordova's default
                // handling.
                CordovaWebViewBaseActivity.this.onCordovaMessage(id, data);
                return super.onMessage(id, data);
            }
        };
    }

    /**
     * Receives each Cordova message, plus progress updates under ON_PROGRESS_CHANGED with the
     * Integer percentage as data.
     */
    protected void onCordovaMessage(String id, Object data) {
    }

    @SuppressLint("JavascriptInterface")
    private void initCordovaWebView(int layoutId) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(HostAppUtils.getHostApplicationContext(this));
        systemWebView = (SystemWebView) findViewById(layoutId);
        SystemWebViewEngine swe = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(swe);
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        // Remote web debugging is turned on only for debuggable builds on API 19 or newer, where
        // the method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            SystemWebView.setWebContentsDebuggingEnabled(true);
        }
        systemWebView.setVerticalScrollBarEnabled(true);
        systemWebView.getSettings().setAllowFileAccess(true);
        videoview = (ViewGroup) getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);
        SystemWebChromeClient scc = new SystemWebChromeClient(swe) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                CordovaWebViewBaseActivity.this.onReceiveTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                CordovaWebViewBaseActivity.this.onCordovaMessage(ON_PROGRESS_CHANGED, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Entering full screen: the page view is hidden and the video view is added in
                // landscape; a second request while one is showing is refused by calling its
                // callback at once.
                CordovaWebViewBaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                systemWebView.setVisibility(View.GONE);
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                } else {
                    videoview.addView(view);
                    xCustomView = view;
                    xCustomViewCallback = callback;
                    videoview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView: portrait, remove the video view, notify the callback,
                // then show the page again; does nothing if no video view is shown.
                if (xCustomView != null) {
                    CordovaWebViewBaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    xCustomView.setVisibility(View.GONE);
                    videoview.removeView(xCustomView);
                    xCustomView = null;
                    videoview.setVisibility(View.GONE);
                    xCustomViewCallback.onCustomViewHidden();
                    systemWebView.setVisibility(View.VISIBLE);
                }
            }

        };
        systemWebView.setWebChromeClient(scc);
        systemWebView.setWebViewClient(new CordovaLocalQuickenWebViewClient(swe) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The activity's own scheme handling runs first; only URLs it does not claim reach
                // Cordova's default.
                return CordovaWebViewBaseActivity.this.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

        });
        // Exposed to page scripts as window.w3mobile. Its method runs on a JavaScript binder
        // thread, so UI work goes through mHandler or a post.
        systemWebView.addJavascriptInterface(new Object() {

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void relogin() {
                LoginManager.getInstance()
                        .autoLoginOnSubThread(new LoginCallback<LoginUserInfo>() {

                            @Override
                            public void onResponse(LoginUserInfo userinfo) {
                                // A login that completes after the activity is finishing or
                                // destroyed is dropped, so a destroyed view is never reloaded.
                                if (!isFinishing() && !isDestroyed()) {
                                    Message msg = new Message();
                                    msg.what = RELOADMSG;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onPasswordExpiring(LoginUserInfo loginUserInfo) {
                            }

                            @Override
                            public void onSecondFactor(LoginUserInfo loginUserInfo) {
                            }

                            @Override
                            public void onFailure(BaseException error) {
                            }
                        });
                // Installs a fresh DownLoadAction on the view's thread, as the end of
                // initCordovaWebView does.
                systemWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        systemWebView.setDownloadListener(new DownLoadAction());
                    }
                });
            }
        }, "w3mobile");
        // Posted, so the listener is set on the view's thread after initialization returns.
        systemWebView.post(new Runnable() {
            @Override
            public void run() {
                systemWebView.setDownloadListener(new DownLoadAction());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when setContentView never ran; otherwise the view is detached from its parent
        // before Cordova and the view itself are destroyed.
        if (systemWebView != null) {
            ((ViewGroup) systemWebView.getParent()).removeView(systemWebView);
            cordovaWebView.handleDestroy();
            systemWebView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        // Forwarding lets Cordova route results to the plugin that started the activity, such as
        // the scan in W3mPlugin.
        super.onActivityResult(requestCode, resultCode, intent);
        if (cordovaInterface != null) {
            cordovaInterface.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Headers sent with every loadUrl in this class: the value 6000 under http.socket.timeout, the
     * login UUID, the app version as W3-Client, and the language.
     */
    public Map<String, String> getHttpHeader() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("http.socket.timeout", "6000");
        properties.put("uuid", LoginUtil.getUUID());
        properties.put("W3-Client", Environment.getVersionName());
        properties.put("lang", LoginUtil.getLanguage());
        return properties;
    }

    /**
     * Does nothing before the web view exists.
     */
    protected void loadUrl(String url) {
        if (this.systemWebView != null) {
            Map<String, String> headers = getHttpHeader();
            this.systemWebView.loadUrl(url, headers);
        }
    }

    /**
     * On API 19+ the page can close itself: if it defines execWebViewCloseAction, that runs on a
     * zero timeout and the script returns true; any other value finishes the activity. Older
     * versions finish at once.
     */
    protected void jsClose() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemWebView.evaluateJavascript("(function(){if(typeof(execWebViewCloseAction)==='function'){setTimeout(execWebViewCloseAction,0);return true;}else{return false;}})()\n",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogTool.p(TAG, "close js callback :" + value);
                            if (!value.equalsIgnoreCase("true")) {
                                cordovaInterface.getActivity().finish();
                            }
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Called with each title the chrome client receives; the default ignores it.
     */
    protected void onReceiveTitle(WebView view, String title) {
    }

    /**
     * Must name a SystemWebView in the subclass layout, since initCordovaWebView casts to that
     * type.
     */
    public abstract int getWebViewId();

    /**
     * Returns true when the URL is consumed here. Prefixes are tried in order, and "media" and
     * "tel" match without a colon. "media" is replaced by "http", so a URL starting with "medias"
     * is played as "https".
     */
    public boolean shouldOverrideUrlLoading(String url) {
        boolean result = false;
        if (url.startsWith("media")) {
            String s = "http" + url.substring("media".length());
            LogTool.d(TAG, "load html media  url :" + s);
            play(this, s);
            result = true;
        } else if (url.startsWith("tel")) {
            // Everything after the first colon is the number; a bare "tel:" or a URL with no colon
            // shows a toast but is still consumed.
            int index = url.indexOf(":");
            if (index != -1) {
                String phoneNumber = url.substring(index + 1);
                if (phoneNumber.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + phoneNumber)));
                } else {
                    Toast.makeText(this, "PhoneNumber is unavailable.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "PhoneNumber is unavailable.", Toast.LENGTH_SHORT).show();
            }
            result = true;
        } else if (url.startsWith("mailto:")) {
            Intent mail = new Intent(Intent.ACTION_SENDTO);
            mail.setData(Uri.parse(url));
            startActivity(mail);
            result = true;
        } else if (url.startsWith("sms:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            // setData after setType clears the type, so the intent carries only the sms: URI.
            intent.setType("vnd.android-dir/mms-sms");
            intent.setData(Uri.parse(url));
            startActivity(intent);
            result = true;
        } else if (url.startsWith("smarto:")) {
            // Launches a fixed companion app by package name if it is installed; the URL is
            // consumed either way, and its content is ignored.
            Intent ite = this.getPackageManager().getLaunchIntentForPackage("com.huawei.smarto");
            if (ite != null) {
                ite.setAction("android.intent.action.MAIN");
                ite.addCategory("android.intent.category.LAUNCHER");
                startActivity(ite);
            }
            result = true;
        }
        return result;
    }

    /**
     * The default does nothing, so media URLs are swallowed unless a subclass plays them.
     */
    protected void play(Context mContext, String mediaServerUrl) {
        // 在子类中重写
    }

    /**
     * Passes each download URL to whatever app handles ACTION_VIEW for it; user agent, MIME type
     * and length are ignored.
     */
    class DownLoadAction implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

}
