package com.huawei.it.w3m.core.utility;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True when both strings have a value and it is the same.
     */
    public static boolean equalValuableString(String first, String second) {
        return !TextUtils.isEmpty(first) && first.equals(second);
    }
}
