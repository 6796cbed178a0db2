/*
 * Turns bundle install, upgrade and uninstall outcomes into app database writes and task
 * notifications. The success callbacks read manifest headers such as Bundle-SymbolicName and
 * Export-Activity from the bundle's Dictionary. They then update the existing app row keyed by
 * package name, or insert a new AppInfo. The failure and uninstall callbacks only log and notify
 * the pending AppTask found by package name. The codes sent are 6 after install or upgrade
 * success, 7 on install or upgrade failure, 8 on uninstall success and 9 on uninstall failure.
 */
package com.huawei.it.w3m.appmanager.bundle;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.util.Dictionary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bundle安装、升级、卸载的回调处理
 */
public class BundleAppManagerCallBack {

	/**
	 * 创建新的 @see BundleAppManagerCallBack 实例对象
	 */
	public BundleAppManagerCallBack() {

	}

	/**
	 * 安装成功时的回调方法，参数为安装的bundle的配置mf信息
	 * 
	 * @param bundleMF
	 *            安装成功的更新包的MF信息
	 */
	public static void installBundleSuccess(Dictionary bundleMF) {

		// Each header is cast to String, and a missing key gives null; here only views, fragments
		// and business code are defaulted to "", so a missing Export-Activity stays null.
		String packageName = (String) bundleMF.get("Bundle-SymbolicName");
		String bundleActivities = (String) bundleMF.get("Export-Activity");
		String bundleViews = (String) bundleMF.get("Export-View");
		String bundleFragments = (String) bundleMF.get("Export-Fragment");
		String bundleVersionCode = (String) bundleMF.get("Bundle-Version");
		String businessCode = (String) bundleMF.get("Export-BusinessCode");
		String appName = (String) bundleMF.get("Bundle-Name");

		LogTool.p("app_manager_log",
				"[method:installBundleSuccess()] installed bundle info is " + bundleMF.toString());

		if (bundleViews == null) {
			bundleViews = "";
		}

		if (bundleFragments == null) {
			bundleFragments = "";
		}

		if (businessCode == null) {
			businessCode = "";
		}

		Context appContext = SystemUtil.getApplicationContext();

		// The cache lookup decides between updating the existing row and inserting a new one.
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);

		if (null != appInfo) {
			// 若本地缓存存在APP数据，去更新本地Activities字段
			ContentValues values = new ContentValues();
			values.put("bundleActivities", bundleActivities);
			values.put("bundleViews", bundleViews);
			values.put("bundleFragments", bundleFragments);
			values.put("versionCodeLocal", bundleVersionCode);
			values.put("bundleBusinessCode", businessCode);
			String bundleLauchActivity = (String) bundleMF.get("LaunchActivity");
			if(TextUtils.isEmpty(appInfo.getAccessUrl()) && !TextUtils.isEmpty(bundleLauchActivity)){
				String accessUrl = "activity://" + packageName + "/" + bundleLauchActivity;
				values.put("accessUrl", accessUrl);
			}
			// The row is written before the task is notified with 6, so anything the notification
			// triggers reads the new columns.
			AppInfoDbManager.getInstance().updateAppInfoByPackageName(appContext, values, appInfo.getPackageName());

			AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
			if (appTask != null) {
				appTask.notify(6);
			}

		} else {
			// 本地无此数据，另插入
			AppInfo bundleApp = new AppInfo();
			bundleApp.setAppCnName(appName);
			bundleApp.setAppEnName(appName);
			bundleApp.setBundleActivities(bundleActivities);
			bundleApp.setBundleViews(bundleViews);
			bundleApp.setBundleFragments(bundleFragments);
			bundleApp.setBundleBusinessCode(businessCode);
			bundleApp.setPackageName(packageName);
			bundleApp.setVersionCodeLocal(bundleVersionCode);
			// A bundle with no list entry is stored with install status "1", app type "2", plugin
			// type "1", shown, and the bundle name for both languages.
			bundleApp.setInstallStatus("1");
			bundleApp.setAppType("2");
			bundleApp.setPluginType("1");
			bundleApp.setShow("1");
			bundleApp.setAppLang("0");
			// 优先按JSON解析bundleActivities
			if(!TextUtils.isEmpty(bundleActivities)) {
			    // Export-Activity may be JSON or the older parameter format, and a JSONException
			    // falls back to AppUtility.transformBundleParasToJson; an empty or null value
			    // leaves the activities JSON unset.
			    JSONObject mBundleActivities;
			    try {
			        mBundleActivities = new JSONObject(bundleActivities);
                } catch (JSONException e) {
                    //非JSON格式时按老方式转换
                    mBundleActivities = AppUtility.transformBundleParasToJson(bundleActivities);
                }
                bundleApp.setBundleActivitiesJson(mBundleActivities);
			}
            String bundleLauchActivity = (String) bundleMF.get("LaunchActivity");
			if(!TextUtils.isEmpty(bundleLauchActivity)){
				String accessUrl = "activity://" + packageName + "/" + bundleLauchActivity;
				bundleApp.setAccessUrl(accessUrl);
			}
			// Fragments and views are always converted with the older-format converter, including
			// when they are empty strings.
			bundleApp.setBundleFragmentsJson(AppUtility.transformBundleParasToJson(bundleFragments));
			bundleApp.setBundleViewsJson(AppUtility.transformBundleParasToJson(bundleViews));


			// The insert path only adds the row and notifies no task.
			AppInfoDbManager.getInstance().addAppInfo(appContext, bundleApp);

		}

	}

	/**
	 * 安装失败时的回调方法
	 * 
	 * @param packageName
	 *            安装失败的包的packageName
	 * @param errorMsg
	 *            安装失败的信息
	 */
	public static void installBundleFailed(String packageName, String errorMsg) {

		LogTool.p("app_manager_log", "[method:installBundleFailed] install bundle failed, packageName=" + packageName + "; errorMsg :"
				+ errorMsg);

		// Without a pending task, a failure is only logged.
		AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
		if (appTask != null) {
			appTask.notify(7);
		}

	}

	/**
	 * 卸载成功时的回调方法,此回调会在删除bundle后回调
	 * 
	 * @param packageName
	 *            卸载成功的包的packageName
	 */
	public static void uninstallBundleSuccess(String packageName) {

		LogTool.p("app_manager_log", "[method:uninstallBundleSuccess] uninstall bundle success, packageName =  " + packageName);

		AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
		if (appTask != null) {
			appTask.notify(8);
		}

	}

	/**
	 * 卸载失败时的回调方法,此回调会在删除bundle失败后回调
	 * 
	 * @param packageName
	 *            卸载失败的包的packageName
	 * @param errorMsg
	 *            卸载失败的信息
	 */
	public static void uninstallBundleFailed(String packageName, String errorMsg) {

		LogTool.p("app_manager_log", "[method:uninstallBundleFailed] uninstall bundle failed, packageName=" + packageName + "; errorMsg :"
				+ errorMsg);

		AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
		if (appTask != null) {
			appTask.notify(9);
		}

	}

	/**
	 * 升级成功时的回调方法，参数为升级后的bundle的配置mf信息
	 * 
	 * @param bundleMF
	 *            安装成功的更新包的MF信息
	 */
	public static void upgradeBundleSuccess(Dictionary bundleMF) {

		String packageName = (String) bundleMF.get("Bundle-SymbolicName");
		String bundleActivities = (String) bundleMF.get("Export-Activity");
		String bundleViews = (String) bundleMF.get("Export-View");
		String bundleFragments = (String) bundleMF.get("Export-Fragment");
		String bundleVersionCode = (String) bundleMF.get("Bundle-Version");
		String businessCode = (String) bundleMF.get("Export-BusinessCode");

		LogTool.p("app_manager_log",
				"[method:upgradeBundleSuccess()] upgraded bundle info is " + bundleMF.toString());

		// Unlike the install callback, a missing Export-Activity becomes "" here, so the column is
		// written as an empty string rather than null.
		if (bundleActivities == null) {
			bundleActivities = "";
		}

		if (bundleViews == null) {
			bundleViews = "";
		}

		if (bundleFragments == null) {
			bundleFragments = "";
		}

		if (businessCode == null) {
			businessCode = "";
		}

		Context appContext = SystemUtil.getApplicationContext();

		// If the package is not in the cache, an upgrade changes nothing beyond the log line.
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);

		if (null != appInfo) {
			// 若本地缓存存在APP数据，去更新本地Activities字段
			ContentValues values = new ContentValues();
			values.put("bundleActivities", bundleActivities);
			values.put("bundleViews", bundleViews);
			values.put("bundleFragments", bundleFragments);
			values.put("versionCodeLocal", bundleVersionCode);
			values.put("bundleBusinessCode", businessCode);
			String bundleLauchActivity = (String) bundleMF.get("LaunchActivity");
			if(TextUtils.isEmpty(appInfo.getAccessUrl()) && !TextUtils.isEmpty(bundleLauchActivity)){
				String accessUrl = "activity://" + packageName + "/" + bundleLauchActivity;
				values.put("accessUrl", accessUrl);
			}
			AppInfoDbManager.getInstance().updateAppInfoByPackageName(appContext, values, appInfo.getPackageName());

			//存在升级任务时，通知升级成功
			AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
			// With no task, a second write copies the cached AppUpdateInfo fields onto the same
			// row, which can replace an accessUrl derived just above.
			if (appTask != null) {
				appTask.notify(6);
			}
			//没有升级任务时
			else {
				// 本地更新云端返回的云端信息数据
				AppUpdateInfo appUpdateInfo = AppCacheManager.getInstance().getAppUpdateInfo(packageName);
				if (appUpdateInfo != null) {
					AppInfoDbManager.getInstance().updateAppInfoByPackageName(appContext, getUpdateContentValues(appUpdateInfo), appInfo.getPackageName());
				}

			}

		}

	}

	/**
	 * 升级失败时的回调方法
	 *
	 * @param packageName
	 *            升级失败的包的packageName
	 * @param errorMsg
	 *            升级失败的信息
	 */
	public static void upgradeBundleFailed(String packageName, String errorMsg) {

		LogTool.p("app_manager_log", "[method:upgradeBundleFailed] upgrade bundle failed, packageName=" + packageName + "; errorMsg :"
				+ errorMsg);

		AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
		if (appTask != null) {
			appTask.notify(7);
		}

	}

    /**
     * Only a non-empty icon URL, status and access URL are included, so empty cloud fields keep
     * the stored values; if all three are empty, the ContentValues is empty.
     */
    private static ContentValues getUpdateContentValues(AppUpdateInfo appUpdateInfo) {
        ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(appUpdateInfo.appIconUrl)) {
			values.put("appIconUrl", appUpdateInfo.appIconUrl);
        }
        if (!TextUtils.isEmpty(appUpdateInfo.appStatus)) {
            values.put("appStatus", appUpdateInfo.appStatus);
        }
		if (!TextUtils.isEmpty(appUpdateInfo.accessUrl)) {
			values.put("accessUrl", appUpdateInfo.accessUrl);
        }
        return values;
    }

}
