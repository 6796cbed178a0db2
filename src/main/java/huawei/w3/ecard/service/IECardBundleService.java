/*
 * Contract for the ecard feature: reporting its version, opening its activity from an intent, and
 * a first-install flag.
 */
package huawei.w3.ecard.service;

import android.content.Intent;

public interface IECardBundleService {
	
	public static final String SERVICES_ALISA = "ecard";
	
	/**
	 * 返回当前版本号
	 */
	public String getCurVersion() ;
	
	public void startEcardActivity(Intent intent);
	
	
	/**
	 * 是否第一次安装
	 */
	public boolean firstInstall();

}
