/*
 * Connects the app manager to the bundle framework in both directions. Install, update and
 * uninstall requests go to BundleManager or to the Bundle found by package name. The framework's
 * installedBundle, updatedBundle and removedBundle events are relayed to BundleAppManagerCallBack.
 * Failures found locally, such as a missing bundle or an exception during update, are reported
 * through the same callback class, so task listeners get one outcome path.
 */
package com.huawei.it.w3m.appmanager.bundle;

import android.content.Context;

import com.huawei.w3.osgi.BundleMessage;
import com.huawei.we.BundleManager;
import com.huawei.we.base.BundleStatusManager;
import com.huawei.we.bundle.Bundle;
import com.huawei.we.bundle.BundleInfo;

import java.io.File;
import java.net.URI;
import java.util.Dictionary;

public class BundleAppStatusManager extends BundleStatusManager {

	/**
	 * The BundleManager singleton is captured at construction and used for installs, while
	 * getBundleByPackageName looks it up again on each call.
	 */
	private BundleManager bundleContext = BundleManager.getInstance();
	private Context hostContext;

	public BundleAppStatusManager(Context mContext) {
		this.hostContext = mContext;
	}

	public void setBundleContext(Context mContext) {
	}

	public Bundle getBundleByPackageName(String packageName) {

		Bundle mBundle = BundleManager.getInstance().getBundleByPackageName(packageName);

		return mBundle;
	}

	public void installBundle(String filePath, String mBundlePackageName) {

		bundleContext.installBundle(filePath, mBundlePackageName);

	}

    /**
     * 安装本地bundle
     * @param filePath        外部传入bundle文件绝对路径
     * @param packageName    插件packageName
     * @return 安装的bundle的配置信息
     */
    public Dictionary syncInstallBundle(String filePath, String packageName) {
        Dictionary result = bundleContext.syncInstallBundle(filePath, packageName);
        return result;
    }

	/**
	 * A missing bundle is reported as an uninstall failure at once; otherwise success is reported
	 * by removedBundle when the framework calls it.
	 */
	public void uninstallBundle(String packageName) {
		Bundle bundle = getBundleByPackageName(packageName);
		if (null != bundle) {
			bundle.uninstall();
		} else {
			BundleAppManagerCallBack.uninstallBundleFailed(packageName, "bundle is null.");
		}
	}

	/**
	 * Returns the updated manifest Dictionary, or null when the file is absent, the bundle is
	 * missing or an exception is thrown; an absent file returns null without any failure callback.
	 */
	public Dictionary syncUpdateBundle(String filePath, String packageName) {
		Dictionary apkDic = null;
		File file;
		try {
			file = new File(filePath);
			if (file.exists()) {
				Bundle bundle = getBundleByPackageName(packageName);
				if (null != bundle) {
					apkDic = bundle.syncUpdate(filePath);
				} else {
					BundleAppManagerCallBack.upgradeBundleFailed(packageName, "bundle is null.");
				}
			}

		} catch (Exception e) {
            BundleAppManagerCallBack.upgradeBundleFailed(packageName, e.getMessage());
		}
		return apkDic;
	}

	/**
	 * Runs the same checks as syncUpdateBundle but returns nothing, so success is reported only
	 * through updatedBundle.
	 */
	public void updateBundle(String filePath, String packageName) {
		File file;
		try {
			file = new File(filePath);
			if (file.exists()) {
				Bundle bundle = getBundleByPackageName(packageName);
				if (null != bundle) {
					bundle.update(filePath);
				} else {
					BundleAppManagerCallBack.upgradeBundleFailed(packageName, "bundle is null.");
				}
			}
		} catch (Exception e) {
			BundleAppManagerCallBack.upgradeBundleFailed(packageName, e.getMessage());
		}
	}

	@Override
	public BundleMessage parseUri(URI uri) {
		return null;
	}

	public void installedBundle(BundleInfo mBundleInfo, Dictionary mDictionary) {

		BundleAppManagerCallBack.installBundleSuccess(mDictionary);
	}

	public void updatedBundle(BundleInfo mBundleInfo, Dictionary mDictionary) {

		BundleAppManagerCallBack.upgradeBundleSuccess(mDictionary);
	}

	public void removedBundle(BundleInfo mBundleInfo) {

		BundleAppManagerCallBack.uninstallBundleSuccess(mBundleInfo.packageName);
	}

}
