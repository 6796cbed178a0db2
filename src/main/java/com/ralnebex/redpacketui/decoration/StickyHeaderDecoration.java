/*
 * Draws section headers over a RecyclerView from a StickyHeaderAdapter. getItemOffsets leaves a
 * header-high gap above each row that starts a section, and onDrawOver paints headers into those
 * gaps while pinning the topmost visible one. Header views are built once per section id and kept
 * in the headers map, measured to the list's width. They are never bound again, so later changes
 * to a section's data do not show in its header.
 */
package com.ralnebex.redpacketui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a StickyHeaderAdapter's section headers: room is made above the first row of each
 * section, and the header of the top section stays pinned until the next one pushes it away.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter<RecyclerView.ViewHolder> adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public StickyHeaderDecoration(StickyHeaderAdapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (StickyHeaderAdapter<RecyclerView.ViewHolder>) adapter;
    }

    private boolean startsSection(int position) {
        // A row starts a section when it is the first row or its section id differs from the row
        // above. Rows of one section must therefore sit together, or each separate run gets its
        // own gap.
        return position == 0 || adapter.getSectionId(position) != adapter.getSectionId(position - 1);
    }

    /** The header of the section that position is in, bound and laid out to the list's width. */
    public View getHeader(RecyclerView parent, int position) {
        long id = adapter.getSectionId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.createSectionHeaderHolder(parent);
            adapter.bindSectionHeader(holder, position);
            View header = holder.itemView;
            // The header is never attached to the list, so it must be measured and laid out here
            // before getHeight and draw can work. Its width is exactly the list's; its height is
            // whatever it asks for.
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, the pinned one. Later children get one
            // only when they start a section.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsSection(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Pinned header example: a header 40 high and the next section's first row with
                // top 70. The next header then spans 30 to 70, so top = min(0, 70 − 40 − 40) =
                // −10, and the pinned header slides 10 px up.
                top = Math.max(0, top);
                // the next section's header pushes the pinned one up
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)) {
                        top = Math.min(top, next.getTop() - getHeader(parent, nextPosition).getHeight() - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
