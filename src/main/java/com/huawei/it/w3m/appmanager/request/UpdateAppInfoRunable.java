/*
 * Refreshes the local app list in a fixed order on the thread that runs it. It fetches all package
 * association configuration, then reconciles the third-party app rows in the local database
 * against the non-system packages installed on the device. It then fetches the newest app info
 * and, when that reports a change, starts background downloads of bundle packages marked for
 * automatic update. Two flags record whether the reconciliation or the fetch changed anything. A
 * change broadcast is sent only when one of them is set, while the optional listener is told of
 * the finish either way.
 */
package com.huawei.it.w3m.appmanager.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.appmanager.datamanager.AppInfoDbManager;
import com.huawei.it.w3m.appmanager.datamanager.AppPackageInfoDbManager;
import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.model.AppPackageInfo;
import com.huawei.it.w3m.appmanager.model.AppUpdateInfo;
import com.huawei.it.w3m.appmanager.task.AppDownloadManager;
import com.huawei.it.w3m.appmanager.task.AppTask;
import com.huawei.it.w3m.appmanager.task.AppTaskManager;
import com.huawei.it.w3m.appmanager.utility.AppBroadcastUtility;
import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateAppInfoRunable implements Runnable {
	private StateListener listener;
	private boolean isAttachAppChanged = false;//isAttachAppChanged表示关联的应用发生变化
    private boolean isAppInfoChanged = false;//表示appInfo发生变化
	
	public UpdateAppInfoRunable() {
		
	}
	
	/**
	 * The listener may be null, as with the no-argument constructor; notifyFinish checks for null
	 * before calling it.
	 */
	public UpdateAppInfoRunable(StateListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The steps run one after another with no exception handling, so an exception thrown by any
	 * step skips notifyFinish and the listener.
	 */
	@Override
	public void run() {	
		//获取所有关联配置信息
		requestAllPackageInfo();
		//关联本地安装的app
		attachAppTask();	
		//获取最新的数据
		requestNewestAppInfos();
		//通知更新完毕
		notifyFinish();
	}
	
	/**
	 * 获取所有关联配置信息
	 */
	private void requestAllPackageInfo(){
		AppRequestService.getAllPackageInfo();
	}
	
	/**
	 * 关联本地安装的app
	 */
	private void attachAppTask() {		
		//1.把关联安装的应用添加到本地数据库
		addInstalledAppInfosToLocalDb();
	}
	
	
	/**
	 * 处理自动更新
	 */
	private void handleAutoUpdate(){
		 //自动更新
		 Map<String, AppUpdateInfo> updateInfoMap = AppCacheManager.getInstance().getAppUpdateInfoMap();
		 // Walks every cached update entry; apps of type "1" are skipped and only entries whose
		 // updateType is "1" trigger a download.
		 for (AppUpdateInfo updateInfo : updateInfoMap.values()) {
			 AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(updateInfo.packageName);
			 if(appInfo.getAppType().equals("1")){
				// 第三方应用不支持自动更新
			 }
			 else{
				 if(updateInfo.updateType.equals("1")){
					 downloadUpgradeBundleApk(updateInfo);
				 }
			 }						
		 } 
	}
	
	/**
	 * 下载在线包
	 */
	private void downloadUpgradeBundleApk(final AppUpdateInfo updateInfo) {
		AppTask task = AppTaskManager.getInstance().getTask(updateInfo.packageName);
		// A package that already has a task registered in AppTaskManager gets no background
		// download.
		if(task == null){
			// For example, package "com.example.app" is saved as "com.example.app.apk" in the
			// auto-update folder.
			String fileName = updateInfo.packageName + ".apk";
			String filePath = AppUtility.getAutoUpdateBundleFilePath();
			// A package name with path parts such as "../x" would resolve outside the folder, so
			// it is logged and skipped.
			if(!isFileInFolder(filePath, fileName)){
				LogTool.e("app_manager_log", "[method:downloadUpgradeBundleApk] invalid file name, packageName is " + updateInfo.packageName);
				return;
			}
			//判断文件是否已完整存在
			if(AppUtility.isBundleAPkFileFull(filePath + fileName)){
				return;
			}
			// The download runs asynchronously and the listener only logs, so nothing is recorded
			// here; a later run finds a finished file through isBundleAPkFileFull.
			AppDownloadManager.startDownload(updateInfo.downloadUrl, filePath, fileName, new OkHttpProgressListener() {
				@Override
				public void onStart() {
					LogTool.p("app_manager_log", "[method:downloadUpgradeBundleApk] start download, packageName is " + updateInfo.packageName + ",versionCode is " + updateInfo.versionCode);
				}
				
				@Override
				public void onProgress(long progress, long max) {

				}
				
				@Override
				public void onComplete(String filePath) {
					LogTool.p("app_manager_log", "[method:downloadUpgradeBundleApk] download success, packageName is " + updateInfo.packageName + ",versionCode is " + updateInfo.versionCode);
				}
				
				@Override
				public void onFailure(BaseException e) {
					LogTool.e("app_manager_log", "[method:downloadUpgradeBundleApk] download failed, packageName is " + updateInfo.packageName + ",versionCode is " + updateInfo.versionCode);

				}

				@Override
				public void onStop() {
					
				}

				@Override
				public void onCancel() {
					
				}
			});
		}
		
	}
	
	/**
	 * Both paths are made canonical, which resolves ".." and links, and the check passes only when
	 * the folder is the target's direct parent. With folder "/data/up": "a.apk" passes,
	 * "sub/a.apk" has parent "/data/up/sub" and fails, and "../a.apk" has parent "/data" and
	 * fails. A null folder becomes "", the current directory, and an IOException gives false.
	 */
	private static boolean isFileInFolder(String folder, String fileName) {
		try {
			File base = new File(folder == null ? "" : folder).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 检查更新信息
	 */
	private void requestNewestAppInfos() {
		//及时更新应用列表最新数据
		isAppInfoChanged = AppRequestService.getUpdateAppInfo();
		// isAppInfoChanged is kept in the field because notifyFinish reads it later.
		if(isAppInfoChanged){
			//处理自动更新
			handleAutoUpdate();
		}
	}
	
	
	/**
	 * 刷新完毕
	 */
	private void notifyFinish() {
		// The broadcast depends on both flags, but the listener below is called whether or not
		// anything changed.
		if(this.isAppInfoChanged || this.isAttachAppChanged)
			AppBroadcastUtility.sendAppInfosChangedBroadcast();
		
		if (listener != null) {
			listener.onFinish();
		}
	}
	
	
	/****************************安装应用相关辅助方法*************************************/
	/**
	 * 把安装的app添加到本地appInfo信息
	 */
	private void addInstalledAppInfosToLocalDb() {
		// Rows found on the device get their local versionCode refreshed and are marked installed.
		// They are then removed from systemMap so they are not added again below. Whatever remains
		// in systemMap is installed but not yet listed.
		List<AppInfo> attachAppInfos = new ArrayList<AppInfo>();
		//1.获取本地应用列表中第三方应用信息
		List<AppInfo> weLinkList = AppInfoDbManager.getInstance().selectAllThirdPatyApp(getContext());
		//2.获取系统安装的应用信息
		Map<String, PackageInfo> systemMap = getSystemInstalledApks();
		//3.本地列表已经添加应用信息都需要校验
		for(AppInfo weLinkApp : weLinkList){
			//1.手机上安装的应用
			String weLinkAppPackageName =  weLinkApp.getPackageName();
			// systemMap is keyed by package name, so this matches a stored row to an installed
			// non-system package.
			if(systemMap.containsKey(weLinkAppPackageName)){
				//1.1此时app安装成功
				//1.1.1更新本地版本号
				AppInfoDbManager.getInstance().updateAppInfo(getContext(), "versionCodeLocal", systemMap.get(weLinkAppPackageName).versionCode + "", weLinkApp.getPackageName());
				//1.1.2更新本地数据应用安装状态
				if(!AppUtility.isAppInstalled(weLinkAppPackageName))
					AppInfoDbManager.getInstance().updateAppInfo(getContext(), "installStatus", "1", weLinkApp.getPackageName());
				//移除不需要管理的应用信息
				systemMap.remove(weLinkAppPackageName);
			}
			else{
				//1.2此时app不在系统安装列表中
				AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(weLinkAppPackageName);
				//1.2.1未标记为已安装，且appinfo不存在、有下载地址或未配置为不显示时保留
				if(!AppUtility.isAppInstalled(weLinkAppPackageName) && (appInfo == null ||
						!TextUtils.isEmpty(appInfo.getDownloadUrl()) ||
						!appInfo.getIsShow().equals("0"))){
					continue;
				}
				//1.2.2否则删除此应用信息
				AppInfoDbManager.getInstance().deleteAppInfoByPackageName(getContext(), weLinkAppPackageName);
				// Deleting a row counts as an attached-app change, which triggers the broadcast in
				// notifyFinish.
				isAttachAppChanged = true;
			}

		}
		//剩余的应用是本地还没添加的应用
		Collection<PackageInfo> lists = systemMap.values();
		Iterator<PackageInfo> it = lists.iterator();
		while (it.hasNext()) {
			PackageInfo packageInfo = it.next();
			AppPackageInfo appPackageInfo = AppPackageInfoDbManager.getInstance().selectAppPackageInfobyPackageName(getContext(),packageInfo.packageName);
			// Installed packages without a package association record are ignored, so only
			// configured apps are attached.
			if(appPackageInfo != null) {
				AppInfo appInfo = new AppInfo();
				appInfo.setPackageName(appPackageInfo.getPackageName());
				appInfo.setVersionCodeLocal(packageInfo.versionCode + "");		
				// The label shown by the package manager serves as both the Chinese and the
				// English name.
				String appName = packageInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString();
				appInfo.setAppCnName(appName);
				appInfo.setAppEnName(appName);
				// Type "1" is the third-party type that handleAutoUpdate skips and that
				// AppTaskManager maps to third-party tasks.
				appInfo.setAppType("1");
				appInfo.setAppLang("0");
				appInfo.setPositionCn(AppUtility.getNextShowNineViewAppPosition());
				appInfo.setPositionEn(AppUtility.getNextShowNineViewAppPosition());
				appInfo.setInstallStatus("1");
				
				attachAppInfos.add(appInfo);
			}
		}
		//添加关联本地的app应用
		if(attachAppInfos.size()>0){
			// New apps are stored in one batch, and the flag is set only when at least one was
			// found.
			isAttachAppChanged = true;
			AppInfoDbManager.getInstance().addMutiAppInfo(getContext(), attachAppInfos);
		}
	}
	
	/**
	 * 获取所有已安装的非系统app
	 */	
	private Map<String, PackageInfo> getSystemInstalledApks(){
		// Flag 0 requests package info with no optional sections.
		List<PackageInfo> infos = getContext().getPackageManager().getInstalledPackages(0);
		Map<String, PackageInfo> installedApk = new HashMap<String, PackageInfo>();
		for(PackageInfo info : infos){
			// Packages carrying FLAG_SYSTEM are left out, so only user-installed apps are kept.
			if((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
				installedApk.put(info.packageName, info);
			}
		}
		
		return installedApk;
	}
	
	private Context getContext() {
		return SystemUtil.getApplicationContext();
	}
	
	/**
	 * onFinish is called directly from notifyFinish, so it runs on the thread that ran run().
	 */
	public interface StateListener {
		void onFinish();
	}
}
