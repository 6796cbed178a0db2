package com.huawei.it.w3m.core.utility;

import android.content.Context;

/**
 * Converts between the display units the widgets use.
 */
public class DisplayUtils {

    /**
     * Density-independent pixels to pixels for the context's screen, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
