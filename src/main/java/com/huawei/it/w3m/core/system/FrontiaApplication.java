package com.huawei.it.w3m.core.system;

import android.app.Activity;
import android.app.Application;

import com.huawei.it.w3m.appmanager.bundle.BundleAppStatusManager;
import com.huawei.it.w3m.core.base.IApplication;
import com.huawei.we.BundleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's application: it is the context that SystemUtil hands out, it keeps the stack
 * of the base activities and it hands the app manager's BundleStatusManager to the host's bundle
 * framework.
 */
public class FrontiaApplication extends Application implements IApplication {

    private static FrontiaApplication instance;

    private final List<Activity> activityStack = new ArrayList<Activity>();

    public FrontiaApplication() {
        // Set at construction, before onCreate, because classes such as LoginUtil capture the
        // application context while they load.
        instance = this;
    }

    public static FrontiaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The app manager follows the bundles that the host's bundle framework installs.
        BundleManager.getInstance().registerBundleStatusManager(this, new BundleAppStatusManager(this));
    }

    @Override
    public synchronized void addActivityToStack(Activity ctx) {
        activityStack.remove(ctx);
        activityStack.add(ctx);
    }

    @Override
    public synchronized void removeActivityFromStack(Activity ctx) {
        activityStack.remove(ctx);
    }

    @Override
    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
