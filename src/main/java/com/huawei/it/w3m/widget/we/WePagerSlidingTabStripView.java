/*
 * Wraps a WePagerSlidingTabStrip and an arrow image inside an inner RelativeLayout. The arrow is
 * pinned by its right edge to the strip's right edge, using the strip's fixed id. Almost every
 * public method forwards directly to the strip, so styling and ViewPager binding behave exactly as
 * the strip's own methods do. The arrow is created and shown in every case. setIsShowArrow only
 * changes the strip's right padding and leaves the arrow's visibility alone. Callers hide or
 * change the arrow through getArrowImage.
 */
package com.huawei.it.w3m.widget.we;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.core.utility.DisplayUtils;
import com.huawei.it.w3m.widget.MPImageView;
import com.huawei.it.w3m.widget.R;

/**
 * 导航栏
 */
public class WePagerSlidingTabStripView extends RelativeLayout {
    /**
     * A fixed id lets the arrow's ALIGN_RIGHT rule find the strip. It only has to be unique among
     * the children of container.
     */
    private static final int PSTS_ID = 10;
    private RelativeLayout container;
    private MPImageView arrowImg;


    private WePagerSlidingTabStrip pagerSlidingTabStrip;

    /**
     * This is false until setIsShowArrow is called. It decides whether the strip reserves 24dp on
     * its right.
     */
    private boolean isShowArrow;

    public WePagerSlidingTabStripView(Context context) {
        super(context);
        setupView();
    }

    public WePagerSlidingTabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }


    /**
     * Each call adds a new container to this view. The constructors call it once, and a later call
     * would stack a second strip and arrow on top of the first.
     */
    public void setupView() {
        container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLayoutParams);


        pagerSlidingTabStrip = new WePagerSlidingTabStrip(getContext());
        pagerSlidingTabStrip.setId(PSTS_ID);
        RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pagerSlidingTabStrip.setLayoutParams(pagerLayoutParams);
        // When setupView runs from a constructor, isShowArrow still has its default of false, so
        // this branch is skipped there. The padding is applied by setIsShowArrow instead.
        if (isShowArrow) {
            // 24dp of right padding keeps the tabs from being drawn under the arrow.
            pagerSlidingTabStrip.setPadding(0, 0, DisplayUtils.dip2px(getContext(), 24), 0);
        }

        container.addView(pagerSlidingTabStrip);


        arrowImg = new MPImageView(getContext());
        arrowImg.setImageDrawable(SystemUtil.getApplicationContext().getResources().getDrawable(R.mipmap.w3_widget_tab_arrow));
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Aligning right edges plus the 10dp rightMargin below places the arrow's right edge 10dp
        // inside the strip's right edge. That point falls within the 24dp padding reserved when
        // the arrow is shown.
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, PSTS_ID);
        arrowLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 10);
        arrowImg.setLayoutParams(arrowLayoutParams);

        // The arrow is added after the strip, so it is drawn on top of the strip wherever the two
        // overlap.
        container.addView(arrowImg);

        addView(container);
    }

    public void setViewPager(ViewPager viewPager) {
        // This binds the tabs to the pager's pages. The styling setters below do not depend on
        // this call having been made first.
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pagerSlidingTabStrip.setOnPageChangeListener(listener);
    }

    public void notifyDataSetChanged() {
        pagerSlidingTabStrip.notifyDataSetChanged();
    }

    /**
     * This and every remaining setter and getter, except getArrowImage and setIsShowArrow, pass
     * straight through to the strip. Arguments named Px are pixel values and resId arguments are
     * resource ids.
     */
    public void setIndicatorColor(int indicatorColor) {
        pagerSlidingTabStrip.setIndicatorColor(indicatorColor);
    }

    public void setIndicatorColorResource(int resId) {
        pagerSlidingTabStrip.setIndicatorColorResource(resId);
    }

    public int getIndicatorColor() {
        return pagerSlidingTabStrip.getIndicatorColor();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        pagerSlidingTabStrip.setIndicatorHeight(indicatorLineHeightPx);
    }

    public int getIndicatorHeight() {
        return pagerSlidingTabStrip.getIndicatorHeight();
    }

    public void setUnderlineColor(int underlineColor) {
        pagerSlidingTabStrip.setUnderlineColor(underlineColor);
    }

    public void setUnderlineColorResource(int resId) {
        pagerSlidingTabStrip.setUnderlineColorResource(resId);
    }

    public int getUnderlineColor() {
        return pagerSlidingTabStrip.getUnderlineColor();
    }

    public void setDividerColor(int dividerColor) {
        pagerSlidingTabStrip.setDividerColor(dividerColor);
    }

    public void setDividerColorResource(int resId) {
        pagerSlidingTabStrip.setDividerColorResource(resId);
    }

    public int getDividerColor() {
        return pagerSlidingTabStrip.getDividerColor();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        pagerSlidingTabStrip.setUnderlineHeight(underlineHeightPx);
    }

    public int getUnderlineHeight() {
        return pagerSlidingTabStrip.getUnderlineHeight();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        pagerSlidingTabStrip.setDividerPadding(dividerPaddingPx);
    }

    public int getDividerPadding() {
        return pagerSlidingTabStrip.getDividerPadding();
    }

    public void setScrollOffset(int scrollOffsetPx) {
        pagerSlidingTabStrip.setScrollOffset(scrollOffsetPx);
    }

    public int getScrollOffset() {
        return pagerSlidingTabStrip.getScrollOffset();
    }

    public void setShouldExpand(boolean shouldExpand) {
        pagerSlidingTabStrip.setShouldExpand(shouldExpand);
    }

    public boolean getShouldExpand() {
        return pagerSlidingTabStrip.getShouldExpand();
    }

    public boolean isTextAllCaps() {
        return pagerSlidingTabStrip.isTextAllCaps();
    }

    public void setAllCaps(boolean textAllCaps) {
        pagerSlidingTabStrip.setAllCaps(textAllCaps);
    }

    public void setTextSize(int textSizePx) {
        pagerSlidingTabStrip.setTextSize(textSizePx);
    }

    public int getTextSize() {
        return pagerSlidingTabStrip.getTextSize();
    }

    public void setTextColor(int textColor) {
        pagerSlidingTabStrip.setTextColor(textColor);
    }

    public void setTextColorResource(int resId) {
        pagerSlidingTabStrip.setTextColorResource(resId);
    }

    public int getTextColor() {
        return pagerSlidingTabStrip.getTextColor();
    }

    public void setTypeface(Typeface typeface, int style) {
        pagerSlidingTabStrip.setTypeface(typeface, style);
    }

    public void setTabBackground(int resId) {
        pagerSlidingTabStrip.setTabBackground(resId);
    }

    public int getTabBackground() {
        return pagerSlidingTabStrip.getTabBackground();
    }

    public void setTabMarginLeftRight(int marginPx) {
        pagerSlidingTabStrip.setTabMarginLeftRight(marginPx);
    }

    public void setTabMarginTopBottom(int marginPx) {
        pagerSlidingTabStrip.setTabMarginTopBottom(marginPx);
    }

    public int getTabPaddingLeftRight() {
        return pagerSlidingTabStrip.getTabPaddingLeftRight();
    }

    public int getTabPaddingTopBottomt() {
        return pagerSlidingTabStrip.getTabPaddingTopBottomt();
    }

    public MPImageView getArrowImage() {
        // Returns the live view, so changes the caller makes, such as hiding it, take effect
        // directly in this layout.
        return arrowImg;
    }


    public void setIsShowArrow(boolean isShow) {
        isShowArrow = isShow;
        // Both branches rewrite all four paddings, so turning the arrow off removes the 24dp. Any
        // other padding set on the strip is cleared in both cases.
        if (isShowArrow) {
            pagerSlidingTabStrip.setPadding(0, 0, DisplayUtils.dip2px(getContext(), 24), 0);
        } else {
            pagerSlidingTabStrip.setPadding(0, 0, 0, 0);
        }
        // requestLayout makes the strip and container measure again with the new padding.
        requestLayout();
    }

}
