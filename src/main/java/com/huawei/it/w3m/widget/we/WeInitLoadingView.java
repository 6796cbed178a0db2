/*
 * Shows a looping frame animation with a status text below or beside it, taken from an inflated
 * layout and added as this view's only child. The animation runs while the view is attached to a
 * window: it starts on attach and stops on detach. Callers can also start or stop it by hand, swap
 * the image and set the text. onDestroy stops the animation and drops the references, so it should
 * be the last call made on the view.
 */
package com.huawei.it.w3m.widget.we;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.widget.R;

/**
 * loading图片部件
 */
public class WeInitLoadingView extends RelativeLayout {
    private String TAG = WeLoadingView.class.getSimpleName();
    private ImageView mImageView;
    private LinearLayout mContainer;
    private TextView mSatusText;
    /**
     * Becomes null only in onDestroy, which is why every method except onDestroy checks it before
     * use.
     */
    private AnimationDrawable animationDrawable;

    public WeInitLoadingView(Context context) {
        super(context);
        initWeInitLoadingView(context);
    }

    public WeInitLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWeInitLoadingView(context);
    }

    public WeInitLoadingView(Context context, AttributeSet attrs, int deStyle) {
        super(context, attrs, deStyle);
        initWeInitLoadingView(context);
    }

    private void initWeInitLoadingView(Context context) {
        // The layout is inflated with the application context and no parent, so the child gets
        // RelativeLayout's default wrap-content params when addView attaches it.
        mContainer = (LinearLayout) View.inflate(SystemUtil.getApplicationContext(),
                R.layout.w3_widget_init_loading_view, null);
        mImageView = (ImageView) mContainer.findViewById(R.id.iv_init_loading_img);
        mSatusText = (TextView) mContainer.findViewById(R.id.tv_init_loading_text);
        mImageView.setImageResource(R.anim.w3_widget_init_loading);
        // This must follow setImageResource, because the cast reads the drawable that the
        // animation resource has just produced.
        animationDrawable = (AnimationDrawable) mImageView.getDrawable();
        addView(mContainer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach keeps the animation running only while the view can be drawn.
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super.onDetachedFromWindow halts the frame callbacks while the view is
        // still attached.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        super.onDetachedFromWindow();
    }

    public void cancelAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    public void startAnimation() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * animationDrawable keeps the drawable captured during init, so startAnimation and
     * cancelAnimation do not act on an image set here.
     */
    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setStatusText(String text) {
        mSatusText.setText(text);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setSatusTextVisible(int isVisible) {
        mSatusText.setVisibility(isVisible);
    }

    public int getSatusTextVisibility() {
        return mSatusText.getVisibility();
    }

    public boolean isAnimationRunning() {
        // Returns false once onDestroy has cleared the drawable.
        return animationDrawable != null ? animationDrawable.isRunning() : false;
    }

    public void onDestroy() {
        animationDrawable.stop();
        // After this, setStatusText and the text visibility methods dereference a null field, so
        // nothing else may be called on the view.
        animationDrawable = null;
        mImageView = null;
        mSatusText = null;
    }
}
