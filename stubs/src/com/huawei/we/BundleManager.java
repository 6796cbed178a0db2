package com.huawei.we;

import android.content.Context;

import com.huawei.we.base.BundleStatusManager;
import com.huawei.we.bundle.Bundle;
import com.huawei.we.bundle.BundleActivityInfo;
import com.huawei.we.bundle.BundleInfo;

import huawei.w3.me.scan.QRCodeService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Stand-in for the host's bundle framework (host platform, not rebuilt): an in-process registry of
 * the installed bundles of this process. A bundle is known by its manifest headers
 * (Bundle-SymbolicName = its package, Bundle-Version, Export-Activity, ...), read from the bundle
 * file (META-INF/MANIFEST.MF of the APK) when it is installed. The bundles the host ships are the
 * manifests in assets/we_bundles/, installed when the app registers its BundleStatusManager. The
 * asynchronous install, update and uninstall run on the framework's thread and end with a call of
 * the BundleStatusManager; the sync forms return the headers (null on failure) and call nothing.
 * A failed asynchronous install or update is only logged: the framework has no failure callback.
 * Bundles may also register a service object, which callServiceSync calls by method name.
 */
public class BundleManager {

    private static final BundleManager INSTANCE = new BundleManager();

    private final Map<String, Bundle> bundles = new ConcurrentHashMap<String, Bundle>();
    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bundle-framework");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile BundleStatusManager statusManager;

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app hands the framework its listener; the framework then installs the bundles the host
     * ships and tells the listener of each. The host's own "me" bundle publishes its QR service.
     */
    public void registerBundleStatusManager(Context context, BundleStatusManager manager) {
        statusManager = manager;
        registerService("com.huawei.works.me", new QRCodeService(context.getApplicationContext()));
        try {
            for (String name : context.getAssets().list("we_bundles")) {
                InputStream in = context.getAssets().open("we_bundles/" + name);
                Dictionary headers;
                try {
                    headers = toDictionary(new Manifest(in));
                } finally {
                    in.close();
                }
                String packageName = symbolicName(headers);
                bundles.put(packageName, new Bundle(packageName, headers));
                manager.installedBundle(new BundleInfo(packageName), headers);
            }
        } catch (IOException e) {
            System.err.println("bundle framework: shipped bundles not installed: " + e);
        }
    }

    public Bundle getBundleByPackageName(String packageName) {
        return packageName == null ? null : bundles.get(packageName);
    }

    public void installBundle(final String filePath, final String packageName) {
        execute(new Runnable() {
            @Override
            public void run() {
                Dictionary headers = syncInstallBundle(filePath, packageName);
                if (headers != null && statusManager != null) {
                    statusManager.installedBundle(new BundleInfo(packageName), headers);
                }
            }
        });
    }

    /**
     * Installs the bundle file whose Bundle-SymbolicName is packageName; its headers, or null when
     * the file is no bundle of that package.
     */
    public Dictionary syncInstallBundle(String filePath, String packageName) {
        Dictionary headers = readHeaders(filePath, packageName);
        if (headers != null) {
            bundles.put(packageName, new Bundle(packageName, headers));
        }
        return headers;
    }

    /**
     * The exported activity of the bundle whose class (alias) is given; null when the bundle is
     * not installed or exports no such activity.
     */
    public BundleActivityInfo getBundleActivityInfo(String packageName, String alias) {
        Bundle bundle = getBundleByPackageName(packageName);
        Object activities = bundle == null ? null : bundle.getHeaders().get("Export-Activity");
        if (alias == null || activities == null || !activities.toString().contains(alias)) {
            return null;
        }
        return new BundleActivityInfo(packageName, alias);
    }

    /**
     * A bundle publishes the object that serves its calls.
     */
    public void registerService(String packageName, Object service) {
        services.put(packageName, service);
    }

    /**
     * Calls the public method of that name and argument count on the bundle's service; null when
     * the bundle serves no such method.
     */
    public Object callServiceSync(String packageName, String methodName, Object[] args) {
        Object service = services.get(packageName);
        if (service == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                try {
                    return method.invoke(service, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        return null;
    }

    // ---- used by Bundle ----

    public void execute(Runnable work) {
        executor.execute(work);
    }

    public BundleStatusManager getStatusManager() {
        return statusManager;
    }

    public void remove(String packageName) {
        bundles.remove(packageName);
    }

    /**
     * The manifest headers of the bundle file, or null when it has none or belongs to another
     * package.
     */
    public Dictionary readHeaders(String filePath, String packageName) {
        JarFile jar = null;
        try {
            jar = new JarFile(filePath);
            Manifest manifest = jar.getManifest();
            Dictionary headers = manifest == null ? null : toDictionary(manifest);
            return headers != null && packageName.equals(symbolicName(headers)) ? headers : null;
        } catch (IOException e) {
            System.err.println("bundle framework: cannot read " + filePath + ": " + e);
            return null;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static Dictionary toDictionary(Manifest manifest) {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        for (Map.Entry<Object, Object> e : manifest.getMainAttributes().entrySet()) {
            headers.put(((Attributes.Name) e.getKey()).toString(), String.valueOf(e.getValue()));
        }
        return headers;
    }

    private static String symbolicName(Dictionary headers) {
        Object name = headers.get("Bundle-SymbolicName");
        return name == null ? null : name.toString().split(";")[0].trim();
    }
}
