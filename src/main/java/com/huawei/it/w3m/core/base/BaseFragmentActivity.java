/*
 * Adds each fragment activity to the FrontiaApplication activity stack on create and removes it on
 * destroy, when the application is of that type. It also runs the plugin environment check with
 * the host application's context before any startActivityForResult.
 */
package com.huawei.it.w3m.core.base;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.huawei.it.w3m.core.system.FrontiaApplication;
import com.huawei.w3.osgi.HostAppUtils;
import com.huawei.we.utils.PluginUtils;

/**
 * 基类FragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Resolved per instance from the concrete subclass name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = this.getApplication();
        if (application instanceof FrontiaApplication) {
            ((FrontiaApplication) application).addActivityToStack(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike BaseActivity, this removes the activity from the stack before super.onDestroy
        // runs.
        Application application = this.getApplication();
        if (application instanceof FrontiaApplication) {
            ((FrontiaApplication) application).removeActivityFromStack(this);
        }
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Runs before the launch for every start routed through this overload, including plain
        // startActivity calls.
        PluginUtils.checkPluginEnvironment(HostAppUtils.getHostApplicationContext(this));
        super.startActivityForResult(intent, requestCode, options);
    }
}
