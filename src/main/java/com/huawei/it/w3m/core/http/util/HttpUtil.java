package com.huawei.it.w3m.core.http.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemConstant;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * HTTP helpers of the platform: the SSO cookie of the signed-in session (kept in the login
 * preferences, sent by OkHttpInterceptor), RSA encryption of credentials, and the network check.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    private static final String SSO_COOKIE = "ssoCookie";

    private static SharedPreferences preferences() {
        return SystemUtil.getApplicationContext().getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
    }

    public static void saveSSOCookie(String cookie) {
        preferences().edit().putString(SSO_COOKIE, cookie).commit();
    }

    public static String getSSOCookie() {
        return preferences().getString(SSO_COOKIE, "");
    }

    public static void clearSSOCookie() {
        preferences().edit().remove(SSO_COOKIE).commit();
    }

    /**
     * RSA (PKCS#1 v1.5) encryption of the text with a Base64 X.509 public key; the result is Base64.
     * An unusable key gives "".
     */
    public static String getRSAEncrypt(String base64PublicKey, String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogTool.e(TAG, "[method: getRSAEncrypt] " + e);
            return "";
        }
    }

    public static boolean isConnectivityAvailable() {
        ConnectivityManager manager = (ConnectivityManager) SystemUtil.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
