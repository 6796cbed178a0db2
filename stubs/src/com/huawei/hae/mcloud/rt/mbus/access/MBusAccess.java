package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;

/**
 * Stand-in for the MCloud host's MBus access point (host platform, not rebuilt): it only keeps
 * the context that the bundle hands it, for the in-process service registry.
 */
public class MBusAccess {

    private static final MBusAccess INSTANCE = new MBusAccess();

    private Context context;

    public static MBusAccess getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
