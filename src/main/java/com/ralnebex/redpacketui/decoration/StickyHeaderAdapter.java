package com.ralnebex.redpacketui.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections, each under a header that StickyHeaderDecoration
 * draws above its first row and keeps at the top while the section scrolls.
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {
    long getSectionId(int position);

    VH createSectionHeaderHolder(ViewGroup parent);

    void bindSectionHeader(VH holder, int position);
}
