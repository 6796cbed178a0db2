package com.huawei.we.base;

import com.huawei.w3.osgi.BundleMessage;
import com.huawei.we.bundle.BundleInfo;

import java.net.URI;
import java.util.Dictionary;

/**
 * Stand-in for the host bundle framework's listener of bundle changes (host platform, not
 * rebuilt). The app creates one and hands it to BundleManager.registerBundleStatusManager; the
 * framework then tells it of each bundle it installs, updates (with the bundle's manifest headers)
 * or removes.
 */
public abstract class BundleStatusManager {

    public abstract BundleMessage parseUri(URI uri);

    public abstract void installedBundle(BundleInfo bundleInfo, Dictionary headers);

    public abstract void updatedBundle(BundleInfo bundleInfo, Dictionary headers);

    public abstract void removedBundle(BundleInfo bundleInfo);
}
