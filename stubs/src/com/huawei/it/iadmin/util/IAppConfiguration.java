package com.huawei.it.iadmin.util;

/**
 * Stand-in for the host's iAdmin configuration (host platform, not rebuilt): the root of the
 * host's proxy, which is the portal that carries the MAG paths.
 */
public class IAppConfiguration {

    private static final IAppConfiguration INSTANCE = new IAppConfiguration();

    public final String PROXY_URL = "http://portal.example";

    public static IAppConfiguration getInstance() {
        return INSTANCE;
    }
}
