package com.huawei.hae.mcloud.rt.mbus.access;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MCloud host's MBus service registry (host platform, not rebuilt): an
 * in-process map from a service alias to the provider that a bundle registered under it. The
 * host looks a provider up by alias and calls it.
 */
public class MBusAccessProviderService {

    private static final Map<String, BaseServiceProvider> PROVIDERS = new HashMap<String, BaseServiceProvider>();

    public static synchronized void setServiceProvider(String alias, BaseServiceProvider provider) {
        PROVIDERS.put(alias, provider);
    }

    public static synchronized BaseServiceProvider getServiceProvider(String alias) {
        return PROVIDERS.get(alias);
    }
}
