/*
 * Registers each activity with the application's activity stack when it is created and unregisters
 * it when it is destroyed, but only when the application is a FrontiaApplication. Every outgoing
 * startActivityForResult first runs the plugin environment check against the host application's
 * context.
 */
package com.huawei.it.w3m.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.it.w3m.core.system.FrontiaApplication;
import com.huawei.w3.osgi.HostAppUtils;
import com.huawei.we.utils.PluginUtils;

public class BaseActivity extends Activity {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name, not
     * "BaseActivity".
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other Application types are skipped silently, so the activity is then never tracked.
        Application application = this.getApplication();
        if (application instanceof FrontiaApplication) {
            ((FrontiaApplication) application).addActivityToStack(this);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity's startActivity variants delegate to this overload, so the check also runs for
        // plain starts, before the launch.
        PluginUtils.checkPluginEnvironment(HostAppUtils.getHostApplicationContext(this));
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onDestroy() {
        // Here super.onDestroy runs before the activity leaves the stack.
        super.onDestroy();
        Application application = this.getApplication();
        if (application instanceof FrontiaApplication) {
            ((FrontiaApplication) application).removeActivityFromStack(this);
        }
    }
}
