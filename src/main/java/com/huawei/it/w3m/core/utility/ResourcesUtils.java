package com.huawei.it.w3m.core.utility;

import com.huawei.it.w3m.core.system.SystemUtil;

/**
 * Finds the application's resources by name, so that a library part can use a resource that the
 * app packages. Each lookup answers 0 when the app has no resource of that name and type.
 */
public class ResourcesUtils {

    public static int getColorId(String name) {
        return getId(name, "color");
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    private static int getId(String name, String type) {
        return SystemUtil.getApplicationContext().getResources().getIdentifier(name, type,
                SystemUtil.getApplicationContext().getPackageName());
    }
}
