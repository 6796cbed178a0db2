package org.apache.cordova.widget;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.apache.cordova.w3m.W3mPluginInterface;

import huawei.w3.ecard.R;

/**
 * The app's Cordova page: shows the page at the intent's "url" under a title that the page sets
 * (W3mPlugin setTitle); the plugin's scan opens the host's scan page.
 */
public class CordovaWebViewActivity extends CordovaWebViewBaseActivity implements W3mPluginInterface {

    public static final String EXTRA_URL = "url";

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cordova_webview_activity);
        titleView = (TextView) findViewById(R.id.cordova_title);
        loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public int getWebViewId() {
        return R.id.cordova_webview;
    }

    @Override
    public void setShowTitle(String title) {
        titleView.setText(title);
    }

    /** The host's scan page (the "me" bundle's), as QRCodeUtils.openScanPage opens it. */
    @Override
    public Intent startScan(int needResult) {
        Intent scan = new Intent();
        scan.setClassName("com.huawei.works.me", "huawei.w3.me.scan.ui.CaptureActivity");
        scan.putExtra("isHandleResult", needResult);
        return scan;
    }
}
