/*
 * Holds constants for the app manager: URI type strings, preference keys, grid position bases,
 * grouped error codes, flags for launching a bundle that is not installed, and the log tag.
 */
package com.huawei.it.w3m.appmanager.utility;

/**
 * Final and holding only static constants, so its values are read directly and no instance state
 * is involved.
 */
public final class AppConstant {

    /**
     * URI type strings that classify an app's launch target.
     */
    public static final String URI_TYPE_HTTP = "http";

    public static final String URI_TYPE_VIEW = "view";
    public static final String URI_TYPE_ACTIVITY = "activity";
    public static final String URI_TYPE_FRAGMENT = "fragment";
    public static final String URI_TYPE_METHOD = "method";

    public static final String URI_TYPE_LOCAL = "local";

    public static final String SHARED_FILE_NAME = "app_manager";
    public static final String APP_ICON_MANAGER_ID = "APP_ICON_MANAGER_ID";
    public static final String TO_ADD_APP_ID = "TO_ADD_APP_ID";
    public static final String SETTING_DEVELOPER_MODE = "setting_developer_mode";

    public static final int ostype = 3;

    public static final int ERROR_NULL = 0;

    public static final int BYOD = 1;

    public static final int APP_INIT_POSITION = 500;
    public static final int DEFAULT_APP_BASE_POSITION = 0;
    public static final int APP_ICON_MANAGE_BASE_POSITION = 2000;

    //launch error codes
    public static final int LAUNCH_ERROR_APP_INFO_NULL = 101;
    /**
     * Launch errors are numbered from 101, upgrade from 201, uninstall from 301 and install from
     * 401, so the hundreds digit tells the operation.
     */
    public static final int LAUNCH_ERROR_NONSUPPORT_TYPE = 102;
    public static final int LAUNCH_ERROR_URI = 103;
    public static final int LAUNCH_ERROR_URI_KEY = 104;
    public static final int LAUNCH_ERROR_OSGI = 105;
    public static final int LAUNCH_ERROR_ACCESS_URL = 106;
    public static final int LAUNCH_ERROR_APP_STATE = 107;
    public static final int LAUNCH_ERROR_UNINSTALL_NOT_IN_W3 = 108;
    public static final int LAUNCH_ERROR_URI_NOT_MATCH_PACKAGE_NAME = 109;

    //uninstall error codes
    public static final int UNINSTALL_ERROR_APP_INFO_NULL = 301;
    /**
     * Uninstall codes run 301 to 303 in this group.
     */
    public static final int UNINSTALL_ERROR_DISABLE = 302;
    public static final int UNINSTALL_ERROR_OSGI = 303;

    /**
     * Upgrade codes run 201 to 205, kept apart from the install range.
     */
    public static final int UPGRADE_ERROR_APP_INFO_NULL = 201;
    public static final int UPGRADE_ERROR_DOWNLOAD_FAILED = 202;
    public static final int UPGRADE_ERROR_INSTALL_FAILED = 203;
    public static final int UPGRADE_ERROR_NOT_INSTALL = 204;
    public static final int UPGRADE_ERROR_UPDATE_INFO_NULL = 205;

    public static final int INSTALL_ERROR_APP_INFO_NULL = 401;
    public static final int INSTALL_ERROR_INVALID = 402;
    public static final int INSTALL_ERROR_NEED_HIGH_VERSION_W3 = 403;
    public static final int INSTALL_ERROR_DOWNLOAD_FAILED = 404;
    public static final int INSTALL_ERROR_INSTALL_FAILED = 405;
    public static final int INSTALL_ERROR_PACKAGE_NAME_NULL = 406;
    public static final int INSTALL_ERROR_PACKAGE_NOT_MATCH = 407;

    //handling when a bundle to launch is not installed
    public static final int FLAG_BUNDLE_NOT_INSTALL_GO_DETAIL_PAGE = 1;
    /**
     * Choices from 1 to 3 for how a launch behaves when its bundle is not installed.
     */
    public static final int FLAG_BUNDLE_NOT_INSTALL_USE_SAFE_WEBVIEW = 2;
    public static final int FLAG_BUNDLE_NOT_INSTALL_SHOW_DIALOG = 3;

    /**
     * AppBusinessUtility passes this tag to most of its LogTool calls.
     */
    public static final String APP_LOG_TAG = "app_manager_log";
}
