/*
 * Holds fixed build-time settings as constants: package and version names, URIs, provider
 * authorities, flags and the debug mode. Some are private and exposed only through getters. Other
 * classes read these values directly. LoginUtil checks TRUE_MOBILE when choosing a device ID, and
 * SystemUtil uses APP_ACCESS_URI as the data of every launch intent it builds.
 */
package com.huawei.it.w3m.core.system;

public final class Environment {

	private static final String VERSION_NAME = "HWorks.Android";

	public static String getVersionName() {
		return VERSION_NAME;
	}

	private static final String W3MOBILE_PACKAGE_NAME = "com.huawei.works";

	public static String getW3mobilePackageName() {
		return W3MOBILE_PACKAGE_NAME;
	}

	@Deprecated
	public static final String W3MOBILE_BUILD_TYPE = "welink.build_type";

	public static final String APP_DOWNLOAD_WEBSITE = "";// 测试环境下载地址

	public static final String PROXY_URL = "";// 种子Proxy服务器地址

	public static final String UPDATE_URL = "http://portal.example/m/Service/ClientDownloadServlet?osType=3&flag=1";// 包升级检测Proxy地址

	public static final String USER_TYPE = "";

	public static final String EDM_TYPE = "uniportal";

	public static final String DEVICE_TYPE = "mobile";

	public static final String SIMULATOR_POSTFIX = "";

	public static final String THEME_NAME = "red";

	public static final String LOGIN_CLASS_NAME = "huawei.w3.ui.login.W3LoginActivity";
	
	public static final String MIN_REQUIRED_W3_VERSION = "43";

	/**
	 * Data URI of every intent sent by SystemUtil's restart, reopen-login and exit methods.
	 */
	public static final String APP_ACCESS_URI = "openw3m://com.huawei.works";

	public static final String FIRE_W3M_URI = "openw3m://com.huawei.works";

	public static final String FIRE_W3M_URI2 = "http://openapp.example";

	public static final String DOMAIN_URL = "http://portal.example";

	public static final String FIRE_W3M_LOGIN_URI = "w3s://huawei.w3";

	public static final String AUTHORITY_W3S = "huawei.w3s.provider";

	public static final String AUTHORITY_CONTACT = "huawei.w3.contact";

	public static final String ACTION_PUSH_MESSAGE_TRANSMIT = "huawei.works.pushservice.action.pushmessage.transmit";

	public static final String SUPPORT_OFFLINE_FLAG_KEY = "false";

	/**
	 * Compared as a string against "true" in LoginUtil.getLocalDeviceID to decide whether
	 * placeholder telephony IDs are replaced.
	 */
	public static final String TRUE_MOBILE = "true";

	private static final String AUTHORITY_SHARED = "com.huawei.works.sharedcontentprovider";

	public static String getAuthorityShared() {
		return AUTHORITY_SHARED;
	}

	@Deprecated
	public static final int DEBUG_MODE = 13;

	/**
	 * get debug mode
	 */
	public static int getDebugMode() {
		return DEBUG_MODE;
	}

	public static String getDomainUrl() {
		return DOMAIN_URL;
	}
}
