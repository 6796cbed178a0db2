package com.ralnebex.redpacketui.recyclerview.widget;

import android.content.Context;

/**
 * The support library's vertical LinearLayoutManager under the SDK's package.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
