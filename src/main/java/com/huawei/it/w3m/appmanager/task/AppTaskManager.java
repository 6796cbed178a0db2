/*
 * A single registry of running app tasks keyed by package name, plus factory methods that choose a
 * task class from an app's type. AppTask adds itself on install or uninstall start and removes
 * itself on end states. UpdateAppInfoRunable looks tasks up here to skip packages that already
 * have one.
 */
package com.huawei.it.w3m.appmanager.task;

import com.huawei.it.w3m.appmanager.model.AppInfo;
import com.huawei.it.w3m.appmanager.task.install.InstallBundleTask;
import com.huawei.it.w3m.appmanager.task.install.InstallThirdTask;
import com.huawei.it.w3m.appmanager.task.uninstall.UnInstallBundleTask;
import com.huawei.it.w3m.appmanager.task.uninstall.UnInstallThirdTask;
import com.huawei.it.w3m.appmanager.task.upgrade.UpgradeBundleTask;
import com.huawei.it.w3m.appmanager.task.upgrade.UpgradeThirdTask;

import java.util.HashMap;
import java.util.Map;

public class AppTaskManager {
	/**
	 * The holder class is loaded on the first getInstance call, which creates the instance lazily
	 * and only once.
	 */
	private static class InstanceHolder{
		public static AppTaskManager instance = new AppTaskManager();
	}
	
	public static AppTaskManager getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * A plain HashMap, shared by every caller of the singleton.
	 */
	private Map<String, AppTask> appTaskMap = new HashMap<String, AppTask>();
	
	private AppTaskManager(){
		
	}
	
	public void addTask(String taskId, AppTask task){
		// A second task with the same id replaces the first.
		appTaskMap.put(taskId, task);
	}
	
	public void removeTask(String taskId){
		appTaskMap.remove(taskId);		
	}
	
	public AppTask getTask(String taskId){
		return appTaskMap.get(taskId);
	}
	public void clear(){
		appTaskMap.clear();
	}
	
	public static AppTask createInstallTask(AppInfo appInfo, String packageName){
		AppTask task = null;
		// Type "1" gets a third-party task, and type "2" gets a bundle task only when pluginType
		// is "1". Any other combination returns null, so callers must check the result.
		if(appInfo.getAppType().equals("1")){
			//如果是第三方应用，创建第三方安装任务
			task = new InstallThirdTask(packageName, appInfo);
		}else if(appInfo.getAppType().equals("2") && //内置应用只处理在线包
				appInfo.getPluginType().equals("1")){
			//内置应用创建插件安装任务
			task = new InstallBundleTask(packageName, appInfo);
		} 
		
		return task;
	}
	
	/**
	 * Uses the same type rules as createInstallTask, returning null for unmatched types.
	 */
	public static AppTask createUninstallTask(AppInfo appInfo, String packageName){
		AppTask task = null;
		if(appInfo.getAppType().equals("1")){
			//如果是第三方应用，创建第三方卸载任务
			task = new UnInstallThirdTask(packageName);
		}else if( appInfo.getAppType().equals("2") && //内置应用只处理在线包
				appInfo.getPluginType().equals("1")){
			//内置应用创建插件卸载任务
			task = new UnInstallBundleTask(packageName);
		} 
		
		return task;
	}
	
	/**
	 * Uses the same type rules as createInstallTask; the upgrade tasks receive only the package
	 * name.
	 */
	public static AppTask createUpgradeTask(AppInfo appInfo, String packageName){
		AppTask task = null;
		if(appInfo.getAppType().equals("1")){
			//如果是第三方应用，创建第三方升级任务
			task = new UpgradeThirdTask(packageName);
		}else if(appInfo.getAppType().equals("2") && //内置应用只处理在线包
				appInfo.getPluginType().equals("1")){
			//内置应用创建插件升级任务
			task = new UpgradeBundleTask(packageName);
		} 
		
		return task;
	}
}
