package com.ralnebex.redpacketui.utils;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops avatars to a circle: Glide's CircleCrop under the name the SDK's adapters use.
 */
public class CircleCropTransform extends CircleCrop {

    public CircleCropTransform(Context context) {
    }
}
