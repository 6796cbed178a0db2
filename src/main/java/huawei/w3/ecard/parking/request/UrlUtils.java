/*
 * Turns a parameter map into request parameters in which only the entry keyed "param" is
 * GZIP-compressed. getEncryptedParam joins every pair into a URL-encoded query string, while
 * getEncryptedParamMap rewrites that entry inside the caller's own map. Both log their result and
 * catch exceptions per entry, so a failing entry is logged and skipped instead of stopping the
 * loop.
 */
package huawei.w3.ecard.parking.request;

import android.text.TextUtils;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.parking.util.GZIP;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    protected static final String TAG = "huawei.w3.ecard  UrlUtils";

    // Builds a query string; the "param" value is GZIP-compressed before URL encoding
    public static String getEncryptedParam(HashMap parameter) {
        StringBuffer urlBuffer = new StringBuffer();
        Object[] paraKeys = parameter.keySet().toArray();
        String key;
        String value;

        int parameterLength = parameter.size();
        // Walks a snapshot of the keys in HashMap order, which is not fixed. For {a=1, b=x y} the
        // result may be a=1&b=x+y or b=x+y&a=1.
        for (int i = 0; i < parameterLength; i++) {
            try {
                key = paraKeys[i].toString();
                // A null value throws NullPointerException here, and the catch below logs it.
                value = parameter.get(paraKeys[i]).toString();
                if (key.equals("param")) {
                    value = GZIP.compress(value);
                }
                urlBuffer.append(key);
                urlBuffer.append("=");
                // Only values are URL-encoded with UTF-8; keys are appended as they are.
                urlBuffer.append(URLEncoder.encode(value, "utf-8"));
            } catch (Exception e) {
                LogUtil.i("UrlUtils", "Encode Exception:" + e.toString());
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.i("Exception", e.getMessage());
                }
            }

            if (i != parameterLength - 1) {
                urlBuffer.append("&");
            }
        }

        LogUtil.i(TAG, "getEncryptedParam--->urlBuffer:" + urlBuffer);

        return urlBuffer.toString();
    }

    // Replaces the "param" value in the given map with its GZIP-compressed form
    public static Map<String, String> getEncryptedParamMap(HashMap parameter) {
        // The keys are copied to an array first, so the put below only replaces an existing key's
        // value and does not disturb the loop.
        Object[] paraKeys = parameter.keySet().toArray();
        String key;
        String value;

        int parameterLength = parameter.size();
        for (int i = 0; i < parameterLength; i++) {
            try {
                key = paraKeys[i].toString();
                value = parameter.get(paraKeys[i]).toString();
                if (key.equals("param")) {
                    value = GZIP.compress(value);
                    parameter.put(key,value);
                }
            } catch (Exception e) {
                LogUtil.i("UrlUtils", "Encode Exception:" + e.toString());
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.i("Exception", e.getMessage());
                }
            }
        }

        LogUtil.i(TAG, "getEncryptedParamMap--->params:" + parameter);

        // Returns the same map object that was passed in, now holding the compressed param value.
        return parameter;
    }
}
