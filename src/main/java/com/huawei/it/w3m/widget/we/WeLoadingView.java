package com.huawei.it.w3m.widget.we;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The platform's loading view. The code here names only the class (WeInitLoadingView's log tag).
 */
public class WeLoadingView extends RelativeLayout {

    public WeLoadingView(Context context) {
        super(context);
    }
}
