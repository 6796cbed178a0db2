/*
 * Shared keys and codes used across modules: debug-mode levels, the preferences file and language
 * key, and the intent extra keys with their integer values. Launch sources use the 201 to 205
 * range and targets use 101 to 105. SystemUtil sends a source and a target code in each intent it
 * builds.
 */
package com.huawei.it.w3m.core.system;

public class SystemConstant {
	public static final int DEBUG_MODE_UAT = 11; // 开发自测UAT环境
	public static final int DEBUG_MODE_SIT = 12; // 测试人员自测SIT环境
	/**
	 * Same value as Environment.DEBUG_MODE, which is what getDebugMode reports.
	 */
	public static final int DEBUG_MODE_PRODUCTION = 13; // 现网环境
	public static final int DEBUG_MODE_DT = 14; //CA DT
 	@Deprecated
    public static final int DEBUG_MODE_RELEASE = DEBUG_MODE_PRODUCTION;

	/**
	 * The spelling is part of the stored key, so changing it would lose languages already saved by
	 * LoginUtil.
	 */
	public static final String SYSTEM_LANUAGE = "system_lanuage"; // 语言类型存储
	/**
	 * Not final, so any code can reassign this shared key at runtime.
	 */
	public static String PARAM_DISTRIBUTE = "distribute";

	public static final String PARAM_SRC_KEY = "src"; // 启动类型

	public static final String PARAM_URI_KEY = "uri"; // 启动地址
	/**
	 * Values sent under PARAM_SRC_KEY; SystemUtil always sends 205.
	 */
	public static final int PARAM_SRC_VALUE_LAUNCHER = 201; // 从Launcher启动
	public static final int PARAM_SRC_VALUE_SHORTCUT = 202; // 从Shortcut启动
	public static final int PARAM_SRC_VALUE_THIRD_APP = 203; // 从第三方应用启动
	public static final int PARAM_SRC_VALUE_NOTIFY = 204; // 从Notify启动
	public static final int PARAM_SRC_VALUE_INTERNAL_MODULE = 205; // App启动，从内部跳转

	public static final String PARAM_TARGET_KEY = "target"; // 进入的地址
	/**
	 * Values sent under PARAM_TARGET_KEY. SystemUtil uses 101 to restart, 102 to reopen login and
	 * 104 to exit.
	 */
	public static final int PARAM_TARGET_VALUE_NORMAL = 101; // 启动主界面模块
	public static final int PARAM_TARGET_VALUE_LOGIN = 102; // 启动登录模块
	public static final int PARAM_TARGET_VALUE_INTERNAL_APP = 103; // 启动内部应用
	public static final int PARAM_TARGET_VALUE_EXIT = 104; // 关闭
	public static final int PARAM_TARGET_VALUE_SHARE = 105; // 分享
	/**
	 * File name that every LoginUtil read and write opens.
	 */
	public static final String PREFERENCES_NAME = "mjet_preferences";

	public static final String DEVICE_MOBILE = "mobile"; // 平台手机类型
	public static final String DEVICE_PAD = "pad";
}
