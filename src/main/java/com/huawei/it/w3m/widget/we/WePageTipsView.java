/*
 * Builds a tip banner entirely in code: a row centred in the view, made of a warning icon and a
 * grey 12sp text, on a tinted background that fills the whole view. The text starts as the
 * no-network string and can be replaced, and the icon can be hidden. Every constructor passes the
 * application context to initTipsView instead of the context it receives. Colours and strings are
 * looked up by resource name through ResourcesUtils, so those names must exist in the app's
 * resources.
 */
package com.huawei.it.w3m.widget.we;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.core.utility.ResourcesUtils;
import com.huawei.it.w3m.widget.R;

public class WePageTipsView extends RelativeLayout {
    private ImageView mIconView;
    private TextView mTipsTextView;

    public WePageTipsView(Context context) {
        super(context);
        initTipsView(SystemUtil.getApplicationContext());
    }

    public WePageTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTipsView(SystemUtil.getApplicationContext());
    }

    public WePageTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTipsView(SystemUtil.getApplicationContext());
    }

    private void initTipsView(Context context) {
        // 容器
        int containerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        // containerPadding is used as the row's height, not as padding. For example, 30dp at
        // density 3.0 gives 90px, so the row is exactly that tall and its children are centred
        // vertically inside it.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, containerPadding);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout itemContaner = new LinearLayout(context);
        itemContaner.setOrientation(LinearLayout.HORIZONTAL);
        itemContaner.setLayoutParams(containerLayoutParams);

        // 图标
        LinearLayout.LayoutParams iconlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Vertical centring lines the icon up with the text inside the fixed-height row.
        iconlayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mIconView = new ImageView(context);
        Drawable iconDrawable = SystemUtil.getApplicationContext().getResources().getDrawable(R.mipmap.we_bounced_icon_warning);
        mIconView.setImageDrawable(iconDrawable);
        itemContaner.addView(mIconView, iconlayoutParams);

        // 文字
        LinearLayout.LayoutParams textlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textlayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // 左间距dp转像素
        int textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textlayoutParams.leftMargin = textPadding;
        mTipsTextView = new TextView(context);
        mTipsTextView.setTextColor(context.getResources().getColor(ResourcesUtils.getColorId("w3_widget_loading_view_text_x999999")));
        // With the single-argument setTextSize, 12 is read in scaled pixels, so the size follows
        // the user's font-scale setting.
        mTipsTextView.setTextSize(12);
        mTipsTextView.setText(SystemUtil.getApplicationContext().getResources().getString(ResourcesUtils.getStringId("w3_widget_no_network")));
        itemContaner.addView(mTipsTextView, textlayoutParams);

        // 背景
        this.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorId("w3_widget_tips_bg_xfdedeb")));

        // 将容器添加至部件上
        addView(itemContaner);
    }

    public void setText(String text) {
        mTipsTextView.setText(text);
    }

    /**
     * flag takes View.VISIBLE, View.INVISIBLE or View.GONE. INVISIBLE keeps the icon's space in
     * the row, while GONE collapses it.
     */
    public void setIconVisibility(int flag) {
        mIconView.setVisibility(flag);
    }
}
