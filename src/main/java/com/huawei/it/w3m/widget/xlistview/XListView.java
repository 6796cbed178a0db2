/*
 * Turns a pull down at the top into a refresh and a pull up at the end into a load-more. The
 * header and footer are added once in the constructor. The pull is stored in their layout params:
 * the header content's height and the footer content's bottom margin. onTouchEvent follows the
 * finger between events, grows one of the two, and on release either starts the load or collapses
 * the view. mPullRefreshing and mPullLoading block a second start until the caller's stopRefresh
 * or stopLoadMore.
 */
package com.huawei.it.w3m.widget.xlistview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.w3m.core.utility.DisplayUtils;
import com.huawei.it.w3m.widget.R;

/**
 * A ListView that refreshes when pulled down at its top and loads more when pulled up at its end
 * or when its footer is tapped. The header shows a loading animation while a refresh runs, until
 * stopRefresh; the footer, shown only while load-more is enabled, says "loading" until
 * stopLoadMore. The listener does the loading.
 */
public class XListView extends ListView {

    /**
     * onRefresh runs from startRefresh and onLoadMore from startLoadMore, synchronously within
     * touch handling, a footer tap or autoRefresh.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header and footer follow the finger at this fraction of its way. */
    private static final float OFFSET_RATIO = 1.8f;
    /** How far (dp) the footer must be pulled up to load more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListViewListener;
    private View mHeaderContent;
    private ImageView mHeaderLoadingImg;
    /**
     * Full header height, read from the inflated layout's params. A release at or beyond it starts
     * a refresh.
     */
    private int mHeaderViewHeight;
    private View mFooterContent;
    private TextView mFooterHintView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * -1 means no finger position is known. A move that arrives with -1 starts from its own Y, so
     * its delta is 0.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.w3_widget_xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.w3_xlistview_header_content);
        mHeaderLoadingImg = (ImageView) header.findViewById(R.id.xlv_loading_img);
        mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
        // The header stays collapsed until it is pulled or a refresh starts.
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.w3_widget_xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true).
        mFooterContent.setVisibility(GONE);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling or disabling also drops any load-more still marked as running and resets the
        // hint text.
        mPullLoading = false;
        mFooterHintView.setText(R.string.w3_widget_xlistview_footer_hint_normal);
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Shows the header as when pulled and released, and asks the listener to refresh.
     */
    public void autoRefresh() {
        if (!mPullRefreshing) {
            startRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            Drawable loading = mHeaderLoadingImg.getDrawable();
            if (loading instanceof AnimationDrawable) {
                ((AnimationDrawable) loading).stop();
            }
            // Collapses the header. It is only reached while a refresh runs, so a second call does
            // nothing.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintView.setText(R.string.w3_widget_xlistview_footer_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the list's own scrolling does not change the delta.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerHeight = mHeaderContent.getLayoutParams().height;
                // The header grows only when the first row is at the top and the header is already
                // open or the finger is moving down. An upward move shrinks it, clamped at 0. For
                // example, 90 px down adds 90 / 1.8 = 50 px.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // An upward move (negative delta) adds to the margin. For example, -36 px adds
                    // 20 px.
                    int margin = getFooterMargin() - (int) (deltaY / OFFSET_RATIO);
                    setFooterMargin(margin);
                    mFooterHintView.setText(margin > DisplayUtils.dip2px(getContext(), PULL_LOAD_MORE_DELTA)
                            ? R.string.w3_widget_xlistview_footer_hint_ready
                            : R.string.w3_widget_xlistview_footer_hint_normal);
                }
                break;
            // Up, cancel and every other action end the pull.
            default:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
                    // A release short of full height collapses the header without a refresh.
                    if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height >= mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (getFooterMargin() > 0) {
                    // Decided before the margin is reset, because setFooterMargin(0) clears the
                    // value being tested.
                    boolean load = getFooterMargin() > DisplayUtils.dip2px(getContext(), PULL_LOAD_MORE_DELTA);
                    setFooterMargin(0);
                    if (load) {
                        startLoadMore();
                    }
                    // A started load has already set the loading text. A short pull, or a load
                    // refused by startLoadMore (for example during a refresh), gets the normal
                    // text back.
                    if (!load || !mPullLoading) {
                        mFooterHintView.setText(R.string.w3_widget_xlistview_footer_hint_normal);
                    }
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderViewHeight);
        Drawable loading = mHeaderLoadingImg.getDrawable();
        if (loading instanceof AnimationDrawable) {
            ((AnimationDrawable) loading).start();
        }
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Footer taps and pulls both pass this check: one load at a time, and none during a
        // refresh.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterHintView.setText(R.string.w3_widget_xlistview_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from upward moves are stored as 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        // The footer's pull distance lives in its bottom margin, which depends on the layout
        // giving it LinearLayout params.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }
}
