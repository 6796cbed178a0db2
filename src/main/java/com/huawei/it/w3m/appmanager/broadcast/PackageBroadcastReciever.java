/*
 * Reacts to system package-added, removed and replaced broadcasts by feeding each package name
 * into the app manager's own bookkeeping. onReceive first asks the app cache whether the package
 * is in the app list. If it is not, only a fresh add of a package known to the store's package
 * cache is passed on, as an outside install. Known packages go to one of three private handlers.
 * Each handler notifies a pending AppTask with a numeric code, hands off to AppBusinessUtility, or
 * resets the stored row and broadcasts a list refresh.
 */
package com.huawei.it.w3m.appmanager.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppPackageInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.appmanager.utility.AppBroadcastUtility;
import com.huawei.it.w3m.appmanager.utility.AppBusinessUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;

public class PackageBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null context makes the receiver ignore the broadcast; nothing else here uses this
		// context, since the handlers take the application context from SystemUtil.
		if (null == context) {
			return;
		}
		String action = intent.getAction();
		// Package broadcasts carry a package: data URI, so the scheme-specific part is the bare
		// name, e.g. package:com.example.app gives com.example.app.
		String packageName = intent.getData().getSchemeSpecificPart();

		// Membership is decided only by AppCacheManager.getAppInfo; removals and replacements of
		// packages outside the list fall through and are dropped.
		if (!isAddedInW3(packageName)) {
			//如果app列表中不存在此包名，则检查是否在商店注册过
			if(isRegisterInW3AppStore(packageName) && Intent.ACTION_PACKAGE_ADDED.equals(action)){
				//商店注册过，按商店之外的安装处理
				AppBusinessUtility.installNotInW3(packageName);
			}
		}
		//如果app列表中存在此包名，则按安装、卸载、升级分别处理
		else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			//App安装完成后发送此广播消息，可以监听安装成功之后的操作
			LogTool.p("app_manager_log", "[PackageBroadcastReciever] ACTION_PACKAGE_ADDED, packageName = " + packageName);
			// The EXTRA_REPLACING check skips the add that is half of an upgrade, so the
			// ACTION_PACKAGE_REPLACED that follows is the only thing that reaches upgradeSuccess.
			installedSuccess(packageName);
		}
		else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			//App卸载完成后发送此广播消息，可以监听卸载成功之后的操作
			LogTool.p("app_manager_log", "[PackageBroadcastReciever] ACTION_PACKAGE_REMOVED, packageName = " + packageName);
			// The same replacing check keeps the removal sent during an upgrade from resetting the
			// app's stored install state.
			unInstalledSuccess(packageName);
		}
		else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			//App替换（升级）完成后发送此广播消息，可以监听升级成功之后的操作
			LogTool.p("app_manager_log", "[PackageBroadcastReciever] ACTION_PACKAGE_REPLACED, packageName = " + packageName);
			upgradeSuccess(packageName);
		}
	}

	/**
	 * On upgrade, a pending task gets notify(6), the same code installedSuccess and the bundle
	 * success callbacks send; with no task, AppBusinessUtility takes over.
	 */
	private void upgradeSuccess(String packageName) {

		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		if (null != appInfo) {

			AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
			if (appTask != null) {
				appTask.notify(6);
			} else {
				//没有升级任务时，按商店之外的升级处理
				AppBusinessUtility.upgradeNotInW3(packageName);
			}

		}

	}
	//安装成功
	private void installedSuccess(String packageName) {

		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		if (null != appInfo) {

			// Acts only when AppUtility.isAppInstalled reports false for the package just added;
			// if it already reports true, nothing is notified or forwarded.
			boolean isInstalled = AppUtility.isAppInstalled(packageName);
			if(!isInstalled){
				//App目前未安装
				AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
				if(appTask != null){
					//存在安装任务，通知安装成功
					appTask.notify(6);
				}else {
					//没有安装任务时，按商店之外的安装处理
					AppBusinessUtility.installNotInW3(packageName);
				}
			}
		}

	}

	//卸载成功
	private void unInstalledSuccess(String packageName) {
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		if (appInfo != null) {
			// For install status "-2", only a pending task is notified, with 8, and the stored row
			// is left as it is.
			if("-2".equals(appInfo.getInstallStatus())){
				AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
				if(appTask != null){
					appTask.notify(8);
				}
			}else {
				AppUpdateInfo appUpdateInfo = AppCacheManager.getInstance().getAppUpdateInfo(packageName);
				// The row is reset when either the cached update info or the pending task is
				// missing; only when both exist is it left unchanged.
				if(null == appUpdateInfo || AppTaskManager.getInstance().getTask(packageName) == null){
					//没有更新信息或没有任务时，reset到“可以下载”状态（可安装）
					Context context = SystemUtil.getApplicationContext();
					ContentValues values = new ContentValues();
					values.put("installStatus", "-1");
					values.put("isShow", "0");
					values.put("downloadUrl", "");
					AppInfoDbManager.getInstance().updateAppInfoByPackageName(context, values, packageName);
					//发送广播，刷新列表
					AppBroadcastUtility.sendAppInfosChangedBroadcast();
				}

			}

		}

	}

	/**
	 * An app counts as added when the app cache returns an AppInfo for its package name.
	 */
	private boolean isAddedInW3(String packageName) {

		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);

		return appInfo != null;

	}

	/**
	 * Store registration is checked in the separate package-info cache, so a package can be
	 * registered without being in the app list.
	 */
	private boolean isRegisterInW3AppStore(String packageName) {

		AppPackageInfo appPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(packageName);

		return appPackageInfo != null;

	}

}
