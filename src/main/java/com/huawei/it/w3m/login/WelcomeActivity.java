package com.huawei.it.w3m.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.it.w3m.core.mdm.utils.MDMUtils;

/**
 * Entry activity that forwards either to the login screen or to the main bundle.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        //  mdm init
        if (!MDMUtils.isInitMDM()) {
            MDMUtils.initMDM(null);
        }
        // target 102 opens the login screen, anything else opens the main bundle
        int target = getIntent().getIntExtra("target", 101);
        Intent tarIntent = new Intent();
        if (102 == target) {
            tarIntent.setClass(WelcomeActivity.this, LoginActivity.class);
        } else {
            tarIntent.setAction(Intent.ACTION_VIEW);
            // No class is set, so startActivity throws ActivityNotFoundException if nothing
            // installed handles this URI.
            tarIntent.setData(Uri.parse("openMain://main.bundle.huawei.com"));
            tarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivity(tarIntent);
        // Finishing here drops the welcome screen from the back stack, so back from either target
        // never returns to it.
        finish();
    }


}
