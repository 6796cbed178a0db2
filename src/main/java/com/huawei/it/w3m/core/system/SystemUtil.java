/*
 * Supplies the application context and sends launch intents that restart the app, reopen login or
 * close it. Each intent uses ACTION_VIEW with Environment.APP_ACCESS_URI as data and carries a
 * source code of 205 and a target code. NEW_TASK and CLEAR_TASK are set so the new activity starts
 * in a fresh task. The restart and reopen-login paths then end the current process.
 */
package com.huawei.it.w3m.core.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtil {

    /**
     * Returns whatever FrontiaApplication.getInstance gives; LoginUtil stores it once at class
     * load.
     */
    public static Context getApplicationContext() {
        return FrontiaApplication.getInstance();
    }

    public static void onRestartProcess(Context context) {
        Intent internalIntent = new Intent(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse(Environment.APP_ACCESS_URI));
        internalIntent.putExtra(SystemConstant.PARAM_SRC_KEY, SystemConstant.PARAM_SRC_VALUE_INTERNAL_MODULE);
        internalIntent.putExtra(SystemConstant.PARAM_TARGET_KEY, SystemConstant.PARAM_TARGET_VALUE_NORMAL);
        internalIntent.putExtra("uri", "activity://huawei.w3.mainactivity");
        // CLEAR_TASK takes effect only together with NEW_TASK, and it removes existing activities
        // in the target task.
        internalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(internalIntent);
        // Exits only after startActivity has handed off the intent, so the app restarts in a new
        // process.
        System.exit(0);
    }

    public static void onReopenLoginActivity(Context context) {
        Intent internalIntent = new Intent(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse(Environment.APP_ACCESS_URI));
        internalIntent.putExtra(SystemConstant.PARAM_SRC_KEY, SystemConstant.PARAM_SRC_VALUE_INTERNAL_MODULE);
        internalIntent.putExtra(SystemConstant.PARAM_TARGET_KEY, SystemConstant.PARAM_TARGET_VALUE_LOGIN);
        // Same as onRestartProcess except for target 102 and the login activity URI.
        internalIntent.putExtra("uri", "activity://huawei.w3.loginactivity");
        internalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(internalIntent);
        System.exit(0);
    }

    /**
     * Unlike the other two methods, this sends no "uri" extra and does not call System.exit; the
     * receiving activity handles the exit target.
     */
    public static void exitApp(Context context) {
        Intent internalIntent = new Intent(Intent.ACTION_VIEW);
        internalIntent.setData(Uri.parse(Environment.APP_ACCESS_URI));
        internalIntent.putExtra(SystemConstant.PARAM_SRC_KEY, SystemConstant.PARAM_SRC_VALUE_INTERNAL_MODULE);
        internalIntent.putExtra(SystemConstant.PARAM_TARGET_KEY, SystemConstant.PARAM_TARGET_VALUE_EXIT);
        internalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(internalIntent);
    }
}
