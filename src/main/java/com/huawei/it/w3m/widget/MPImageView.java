package com.huawei.it.w3m.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The platform's image view; WePagerSlidingTabStripView shows its arrow in one.
 */
public class MPImageView extends ImageView {

    public MPImageView(Context context) {
        super(context);
    }
}
