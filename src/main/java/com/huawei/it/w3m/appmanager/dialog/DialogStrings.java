/*
 * Maps a text key to the English or Chinese string for the current request language.
 */
package com.huawei.it.w3m.appmanager.dialog;

import com.huawei.it.w3m.appmanager.utility.AppUtility;

/**
 * The app manager's dialog and toast texts, in the user's language (English for "en", else
 * Chinese).
 */
public class DialogStrings {

    /**
     * Each key is an index into both ZH and EN, so the two arrays must keep the same order.
     */
    public static final int app_not_publish_in_meapstore = 0;
    public static final int install_in_store_title = 1;
    public static final int install_in_store_body = 2;
    public static final int install_in_store_ok = 3;
    public static final int install_in_store_cancel = 4;

    private static final String[] ZH = {"该应用尚未在应用商店发布", "提示", "该应用尚未安装，是否前往应用商店安装？", "去安装", "取消"};
    private static final String[] EN = {"This app is not published in the app store", "Prompt",
            "This app is not installed. Install it from the app store?", "Install", "Cancel"};

    public static String getString(int key) {
        // A null or any other language gives Chinese; a key outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        return ("en".equalsIgnoreCase(AppUtility.getRequestLang()) ? EN : ZH)[key];
    }
}
