package com.ralnebex.redpacketui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's RecyclerView: the support library's one, whose scroll listeners are handed this
 * class. Adapter, ViewHolder and the rest are the support library's nested types.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * The support view reads its own attributes through android.support.v7.recyclerview.R, which
     * no build here generates, so it is made as in code and keeps only the layout's id.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context);
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", android.view.View.NO_ID));
    }

    public void addOnScrollListener(final OnScrollListener listener) {
        super.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(RecyclerView.this, newState);
            }

            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                listener.onScrolled(RecyclerView.this, dx, dy);
            }
        });
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
