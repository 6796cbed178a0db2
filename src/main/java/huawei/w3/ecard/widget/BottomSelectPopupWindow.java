/*
 * Builds a full-screen bottom sheet popup. A white vertical panel sits at the bottom of a tinted
 * container and holds an optional grey title, one inflated row per string, a grey spacer and a
 * cancel row. Tapping an item row reports its index to the OnMyItemClickListener and then
 * dismisses; tapping the cancel row or the area around the panel only dismisses. showAtLocation
 * slides the panel in. dismiss plays the slide-out animation first and calls PopupWindow's own
 * dismiss only when the animation ends.
 */
package huawei.w3.ecard.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.util.Utils;

/**
 * 底部弹出对话框
 * 
 */
public class BottomSelectPopupWindow extends PopupWindow {
    private Context mContext;

    private LinearLayout mContent;

    /**
     * True from the start of the slide-out animation until it ends; dismiss checks it so that
     * extra taps during the animation don't restart it.
     */
    private boolean mIsDismiss;

    String[] mItems;

    String mTitle;

    private OnMyItemClickListener miItemClickListener;

    private View contentView;

    /**
     * @param context
     *            context
     * @param stringList
     *            stringList
     * @param title
     *            title
     */
    public BottomSelectPopupWindow(Context context, String[] stringList, String title) {
        super(context);
        // mTitle must be set before init runs, because init reads it to decide whether to add the
        // title view and how to style the rows.
        mTitle = title;
        init(context, stringList);
    }

    public BottomSelectPopupWindow(Context context, String[] stringList) {
        // No title is set here, so mTitle stays null and the rows begin directly with the first
        // item.
        init(context, stringList);
    }

    private void init(Context context, String[] stringList) {
        mContext = context;
        mItems = stringList;
        LinearLayout pContent = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pContent.setLayoutParams(lp);
        pContent.setGravity(Gravity.BOTTOM);
        mContent = new LinearLayout(context);
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContent.setLayoutParams(lp1);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        pContent.addView(mContent);
        super.setContentView(pContent);
        if (!TextUtils.isEmpty(mTitle)) {
            int padding = (int) Utils.dip2px(mContext, 15);
            TextView tv_title = new TextView(context);
            tv_title.setText(mTitle);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(12);
            tv_title.setTextColor(context.getResources().getColor(R.color.gray));
            tv_title.setPadding(0, padding, 0, padding);
            // Because the title is clickable it consumes its own taps, so a tap on it doesn't fall
            // through to pContent's listener and close the popup.
            tv_title.setClickable(true);
            mContent.addView(tv_title);
        }
        for (int i = 0; i < mItems.length; i++) {
            // Each row's listener captures its own index: with items {"A","B"}, a tap on B reports
            // 1, its index in mItems, even when a title view sits above it in mContent.
            final int position = i;
            contentView = LayoutInflater.from(context).inflate(R.layout.bottom_selecte_item, null);
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (miItemClickListener != null) {
                        miItemClickListener.onItemClick(mContent, v, position);
                    }
                    // The callback runs before the dismiss animation starts, and the popup closes
                    // whether or not a listener is set.
                    dismiss();
                }
            });
            TextView tv_item = (TextView) contentView.findViewById(R.id.tv_item);
            tv_item.setText(mItems[i]);
            if (!TextUtils.isEmpty(mTitle)) {
                tv_item.setTextColor(context.getResources().getColor(R.color.primary));
            } else {
                // Without a title the first item is the panel's top row, so its v_line view is
                // hidden; with a title every row keeps it and its text takes the primary colour.
                if (i == 0) {
                    contentView.findViewById(R.id.v_line).setVisibility(View.GONE);
                }
            }
            mContent.addView(contentView);
        }
        // The spacer reuses the row layout with its text hidden, a grey background and a fixed
        // height from Utils.dip2px for 12.
        View marginView = LayoutInflater.from(context).inflate(R.layout.bottom_selecte_item, null);
        marginView.findViewById(R.id.tv_item).setVisibility(View.GONE);
        marginView.setBackgroundColor(context.getResources().getColor(R.color.col_dddddd));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.dip2px(mContext, 12));
        mContent.addView(marginView, layoutParams);

        contentView = LayoutInflater.from(context).inflate(R.layout.bottom_selecte_item, null);
        // The cancel row only dismisses and never calls the item listener, so no position is
        // reported for it.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        TextView tv_item = (TextView) contentView.findViewById(R.id.tv_item);
        tv_item.setText(mContent.getResources().getString(R.string.cancel));
        mContent.addView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(mContent.getResources().getColor(R.color.col_645));
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        // Taps that don't land on a clickable child of mContent reach this listener and close the
        // popup.
        pContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mContent.startAnimation(AnimationUtils.loadAnimation(mContent.getContext(), R.anim.push_bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        if (!mIsDismiss) {
            mIsDismiss = true;
            Animation anim = AnimationUtils.loadAnimation(mContent.getContext(), R.anim.push_bottom_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls PopupWindow's own dismiss. Calling the override here would do nothing,
                    // since mIsDismiss is still true; resetting the flag afterwards lets the same
                    // popup be shown and dismissed again.
                    BottomSelectPopupWindow.super.dismiss();
                    mIsDismiss = false;
                }
            });
            mContent.startAnimation(anim);
        }
    }

    /**
     * 设置item点击监听器
     * 
     * @param ilClickListener
     *            ilClickListener
     */
    public void setOnItemClickListener(OnMyItemClickListener ilClickListener) {
        // Only one listener is kept, so setting another replaces it; with null, item rows still
        // dismiss.
        miItemClickListener = ilClickListener;
    }
}
