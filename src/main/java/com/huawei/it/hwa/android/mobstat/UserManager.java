package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The user id that the statistics carry: made once per install and kept in the SDK's prefs. */
class UserManager
{
    private static UserManager instance = new UserManager();

    static UserManager getInstance()
    {
        return instance;
    }

    synchronized String getUid(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("hwa_mobstat", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null)
        {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
