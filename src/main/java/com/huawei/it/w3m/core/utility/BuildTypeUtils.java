package com.huawei.it.w3m.core.utility;

import android.content.pm.ApplicationInfo;

import com.huawei.it.w3m.core.system.SystemUtil;

/**
 * The build type of the running app: a release build is one that is not debuggable.
 */
public class BuildTypeUtils {

    public static boolean isRelease() {
        return (SystemUtil.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
