package com.huawei.we.bundle;

import com.huawei.we.BundleManager;
import com.huawei.we.base.BundleStatusManager;

import java.util.Dictionary;

/**
 * Stand-in for an installed bundle of the host's bundle framework (host platform, not rebuilt):
 * its package and manifest headers. update and uninstall run on the framework's thread and end
 * with a call of the app's BundleStatusManager.
 */
public class Bundle {

    private final String packageName;
    private volatile Dictionary headers;

    public Bundle(String packageName, Dictionary headers) {
        this.packageName = packageName;
        this.headers = headers;
    }

    public Dictionary getHeaders() {
        return headers;
    }

    public void uninstall() {
        final BundleManager framework = BundleManager.getInstance();
        framework.execute(new Runnable() {
            @Override
            public void run() {
                framework.remove(packageName);
                BundleStatusManager manager = framework.getStatusManager();
                if (manager != null) {
                    manager.removedBundle(new BundleInfo(packageName));
                }
            }
        });
    }

    public void update(final String filePath) {
        final BundleManager framework = BundleManager.getInstance();
        framework.execute(new Runnable() {
            @Override
            public void run() {
                Dictionary updated = syncUpdate(filePath);
                BundleStatusManager manager = framework.getStatusManager();
                if (updated != null && manager != null) {
                    manager.updatedBundle(new BundleInfo(packageName), updated);
                }
            }
        });
    }

    /**
     * Replaces this bundle by the bundle file of the same package; its headers, or null when the
     * file is no bundle of this package.
     */
    public Dictionary syncUpdate(String filePath) {
        Dictionary updated = BundleManager.getInstance().readHeaders(filePath, packageName);
        if (updated != null) {
            headers = updated;
        }
        return updated;
    }
}
