/*
 * Stores the red packet token in the private "rp_preferences" SharedPreferences, opened through
 * RedPacket's application context. initRedPacket must have run first, because that is where the
 * context is set.
 */
package com.ralnebex.redpacketsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnebex.redpacketsdk.RedPacket;

/**
 * The SDK's stored settings: the red packet token of the signed-in user.
 */
public class RPPreferenceManager {
    private static final RPPreferenceManager INSTANCE = new RPPreferenceManager();

    public static RPPreferenceManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return RedPacket.getInstance().getContext().getSharedPreferences("rp_preferences", Context.MODE_PRIVATE);
    }

    public void setRPToken(String token) {
        // apply writes to disk in the background, but later reads in the same process see the new
        // token at once.
        preferences().edit().putString("rp_token", token).apply();
    }

    public String getRPToken() {
        return preferences().getString("rp_token", "");
    }
}
