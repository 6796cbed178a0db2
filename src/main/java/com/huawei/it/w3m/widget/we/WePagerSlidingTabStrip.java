/*
 * Shows one tab for each page of a ViewPager and keeps its indicator and scroll position in step
 * with the pager. setViewPager installs the internal PageListener on the pager and builds the
 * tabs. notifyDataSetChanged creates the TextViews from the adapter and styles them through
 * updateTabStyles, and after the next layout it scrolls to the current tab. On every scroll frame,
 * PageListener stores currentPosition and currentPositionOffset, scrolls the row, triggers a
 * redraw and forwards the event to the caller's delegate. onDraw reads those two fields to place
 * the indicator. Setters for drawn items only invalidate; setters for tab looks restyle the tabs
 * that exist.
 */
package com.huawei.it.w3m.widget.we;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.w3m.core.utility.DisplayUtils;

/**
 * A scrollable row of tabs, one for each page of a ViewPager and titled by its adapter. Tapping a
 * tab turns the pager to that page; the indicator under the tabs follows the pager as it scrolls,
 * and the row scrolls to keep the current tab in view. A line runs under the whole row and
 * dividers stand between the tabs. Sizes are in pixels.
 */
public class WePagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child. It holds one TextView per page, in page order, so child i is
     * the tab for page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    /**
     * One instance, set as the pager's listener; it forwards each event to delegatePageListener.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    /**
     * setViewPager takes the pager's listener slot, so a caller that wants page events registers
     * here instead.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Adapter count cached at the last rebuild; onDraw and scrollToChild use it rather than asking
     * the adapter again.
     */
    private int tabCount;
    private int currentPosition;
    /**
     * Fraction from 0 up to 1 of the way from the tab at currentPosition toward the next one.
     */
    private float currentPositionOffset;
    /**
     * The last scroll X applied, starting at 0; it lets scrollToChild skip scrollTo when a frame
     * lands on the same value.
     */
    private int lastScrollX;

    /**
     * ARGB colors: the indicator is opaque, while the underline and dividers are black at alpha
     * 0x1A.
     */
    private int indicatorColor = 0xFFF04B3D;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * When false, tabs wrap their text and the row can scroll; when true, tabs share the row's
     * width equally.
     */
    private boolean shouldExpand;
    private boolean textAllCaps = true;
    /**
     * Distance kept between the current tab and the left edge, for every tab except the first one
     * at rest.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPaddingLeftRight;
    private int tabPaddingTopBottom;
    private int tabTextSize;
    private int tabTextColor = 0xFF333333;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    /**
     * 0 sets no background resource, so tabs get no background until setTabBackground is called.
     */
    private int tabBackgroundResId;

    public WePagerSlidingTabStrip(Context context) {
        super(context);
        // Stretches the container to at least the strip's width, which gives the weighted tabs
        // room when shouldExpand is true.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, the indicator, underline and dividers
        // would not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollOffset = DisplayUtils.dip2px(context, 52);
        indicatorHeight = DisplayUtils.dip2px(context, 3);
        underlineHeight = DisplayUtils.dip2px(context, 1);
        dividerPadding = DisplayUtils.dip2px(context, 12);
        tabPaddingLeftRight = DisplayUtils.dip2px(context, 24);
        // Converted from sp to pixels once. Tabs are then sized with COMPLEX_UNIT_PX, so the
        // scaling is not applied twice.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(DisplayUtils.dip2px(context, 1));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Takes the place of any listener already set on the pager.
        pager.setOnPageChangeListener(pageListener);
        // Builds the tabs at once, so the pager must already have an adapter when this is called.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null page title is shown as an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only asks the pager to change page; the strip's own state follows
                    // through the PageListener callbacks.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Starts the indicator under the pager's current page, with no offset toward the next one.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
        // Tab positions are not known until layout, so the scroll waits for the next global
        // layout. The listener removes itself so it runs once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // New params on every call, so toggling shouldExpand reflows tabs that already exist.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setPadding(tabPaddingLeftRight, tabPaddingTopBottom, tabPaddingLeftRight, tabPaddingTopBottom);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            tab.setTextColor(tabTextColor);
            tab.setAllCaps(textAllCaps);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Target is the tab's left edge plus the offset in pixels. For example, a tab at left 300
        // with offset 40 and scrollOffset 156 gives 300 + 40 - 156 = 184.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest is exempt from the offset, so it stays flush with the left
        // edge.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor's preview and an empty row draw nothing beyond the base view.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends between the current tab and the next one while a scroll is under way. With offset
        // 0.25, current tab 0..100 and next tab 100..260, the indicator spans 25..140.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        // Painted after the indicator, so it lies over the indicator's bottom strip where the two
        // overlap.
        rectPaint.setColor(underlineColor);
        // Spans the container's width, which can be wider than the visible strip, so the line runs
        // under every tab.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Draws tabCount - 1 dividers, one at the right edge of each tab but the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The page fraction becomes pixels of the current tab's width. For example, offset 0.5
            // over a 200 px tab gives 100 px, so the row scrolls in step with the pages.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, snaps the row to the selected page with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only forwarded: the indicator's state comes from onPageScrolled, not from selection.
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(getResources().getColor(resId));
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * Used from the next scrollToChild call onward; invalidate alone does not move the row.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean isTextAllCaps() {
        return textAllCaps;
    }

    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        tabTextSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return tabTextSize;
    }

    public void setTextColor(int textColor) {
        tabTextColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public int getTextColor() {
        return tabTextColor;
    }

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }

    public int getTabBackground() {
        return tabBackgroundResId;
    }

    /**
     * Sets the left and right padding of every tab, in pixels, and applies it at once.
     */
    public void setTabMarginLeftRight(int marginPx) {
        tabPaddingLeftRight = marginPx;
        updateTabStyles();
    }

    /**
     * Sets the top and bottom padding of every tab, in pixels.
     */
    public void setTabMarginTopBottom(int marginPx) {
        tabPaddingTopBottom = marginPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public int getTabPaddingTopBottomt() {
        return tabPaddingTopBottom;
    }
}
