package com.huawei.it.w3m.widget.we;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.w3m.core.utility.DisplayUtils;
import com.huawei.it.w3m.widget.R;

/**
 * The placeholder a page shows instead of its content: a picture, a message and, below it, an
 * optional link text. A click anywhere on the view goes to its click listener.
 */
public class WeEmptyView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;
    private TextView mClickTextView;

    public WeEmptyView(Context context) {
        super(context);
        initEmptyView(context);
    }

    public WeEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmptyView(context);
    }

    private void initEmptyView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        addView(mImageView);
        mTextView = new TextView(context);
        mTextView.setTextColor(getResources().getColor(R.color.w3_widget_loading_view_text_x999999));
        mTextView.setTextSize(15);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(0, DisplayUtils.dip2px(context, 12), 0, 0);
        addView(mTextView);
        mClickTextView = new TextView(context);
        mClickTextView.setTextColor(getResources().getColor(R.color.w3_widget_dialog_text_x039be5));
        mClickTextView.setTextSize(15);
        mClickTextView.setVisibility(GONE);
        addView(mClickTextView);
    }

    /**
     * Shows the view with the message and the link text (none when empty). Type 0, the only one
     * the pages use, is the plain empty picture; every type shows it.
     */
    public void showView(int type, String text, String clickText) {
        mImageView.setImageResource(R.mipmap.we_empty);
        mTextView.setText(text);
        mClickTextView.setText(clickText);
        mClickTextView.setVisibility(TextUtils.isEmpty(clickText) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }
}
