/*
 * Keeps privacy-statement consent in the private preferences file "privacy_statement". That file
 * holds a global flag, written by savePrivacyAgreed and read by isPrivacyAgreed, and per-account
 * flags keyed by the string from MDMShareStorageUtils.getMDMAccount(). checkPrivacy copies a set
 * global flag onto the current account; otherwise it returns that account's own flag.
 */
package com.huawei.it.w3m.core.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.it.w3m.core.mdm.utils.MDMShareStorageUtils;
import com.huawei.it.w3m.core.system.SystemUtil;

public class PrivacyUtils
{
    public static final String PRIVACY_STATEMENT = "privacy_statement";

    /**
     * Key of the global consent flag, which sits in the same file as the per-account keys.
     */
    public static String PRIVACY_IS_AGREED = "privacy_is_agreed";

    public static boolean checkPrivacy()
    {
        SharedPreferences preferences = SystemUtil.getApplicationContext().getSharedPreferences(PRIVACY_STATEMENT, Context.MODE_PRIVATE);
        boolean fromDefaultPrivacy = isPrivacyAgreed();

        boolean agreed;
        if (fromDefaultPrivacy) // 本地默认隐私声明已同意的，记录当前账号已同意
        {
            SharedPreferences.Editor editor = preferences.edit();
            // Whenever the global flag is set, the current account is recorded as agreed too, so
            // every account checked afterwards inherits the consent; commit writes synchronously.
            editor.putBoolean(MDMShareStorageUtils.getMDMAccount(), true);
            editor.commit();
            agreed = true;
        }
        else
        {
            // Defaults to false, so an account with no stored entry counts as not agreed.
            agreed = preferences.getBoolean(MDMShareStorageUtils.getMDMAccount(), false);
        }

        return agreed;
    }

    public static boolean isPrivacyAgreed()
    {
        SharedPreferences preferences = SystemUtil.getApplicationContext().getSharedPreferences(PRIVACY_STATEMENT, Context.MODE_PRIVATE);
        return preferences.getBoolean(PRIVACY_IS_AGREED, false);
    }

    public static void savePrivacyAgreed(boolean agree)
    {
        SharedPreferences preferences = SystemUtil.getApplicationContext().getSharedPreferences(PRIVACY_STATEMENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PRIVACY_IS_AGREED, agree);
        editor.commit();
    }

}
