/*
 * Stores and reads the language through LoginUtil and applies it to a context's resources by
 * replacing the configuration's locale.
 */
package com.huawei.it.w3m.core.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import java.util.Locale;

/**
 * The app language ("zh" or "en"), kept by LoginUtil, and switching a context's resources to it.
 */
public class LanguageUtils {

    public static String getLanguage() {
        return LoginUtil.getLanguage();
    }

    public static void saveLanguage(String language) {
        LoginUtil.saveLanguage(language);
    }

    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only "zh", in any letter case, selects simplified Chinese; any other value, null
        // included, gives English.
        configuration.setLocale("zh".equalsIgnoreCase(language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
