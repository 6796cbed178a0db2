/*
 * Detects the soft keyboard from layout passes. The largest bottom edge seen is kept, a shrink of
 * more than 300 px counts as shown, and a return to that maximum counts as hidden. The listener
 * installed in the constructor moves linearLayout so that inputArea sits 80 px below the window
 * top, and puts it back at full-screen bounds on hide. setData must be called before the keyboard
 * first appears, because the show branch dereferences inputArea.
 */
package com.huawei.it.w3m.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MPRelativeLayout extends RelativeLayout {
    /**
     * INIT is reported once, on the first layout; the built-in listener handles only SHOW and
     * HIDE.
     */
    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;
    private LinearLayout linearLayout;
    private LinearLayout inputArea;
    private boolean hasKeyboard;
    private boolean hasInit;
    private int screenBottom;
    /**
     * Minimum drop in pixels, from the largest bottom seen, before the keyboard counts as shown.
     */
    public static final int CHANG_DISTANCE = 300;

    private OnKeyboardChangeListener mListener;
    private int screenWidth;
    private int screenHeight;

    public MPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardStateListener(new OnKeyboardChangeListener() {

            @Override public void setOnKeyboardState(int state) {
                switch (state) {
                    case KEYBOARD_STATE_SHOW:
                        int[] location = new int[2];
                        inputArea.getLocationInWindow(location);// 控件在窗口中的位置
                        // Example: inputArea at window y 600 gives 520, so linearLayout is laid
                        // out from -520 to screenHeight - 520 and the input area lands 80 px from
                        // the top.
                        int distanceToTop = location[1] - 80;// 划动高度 根据需求调节偏移量
                        if (linearLayout != null) {// 设置主布局的位置
                            linearLayout
                                    .layout(0, -distanceToTop, screenWidth, screenHeight - distanceToTop);
                        }

                        break;

                    case KEYBOARD_STATE_HIDE:

                        if (linearLayout != null) {
                            linearLayout.layout(0, 0, screenWidth, screenHeight);
                        }

                        break;
                }
            }
        });
    }

    public void setData(LinearLayout l, LinearLayout inputArea, int width, int height) {
        this.linearLayout = l;
        this.inputArea = inputArea;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * 设置键盘监听事件
     */

    public void setOnKeyboardStateListener(OnKeyboardChangeListener listener) {

        mListener = listener;
    }

    @Override

    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        if (!hasInit) {

            hasInit = true;
            screenBottom = b;

            if (mListener != null) { // 初始状态

                mListener.setOnKeyboardState(KEYBOARD_STATE_INIT);
            }
        } else {// 记录最大bottom

            // Keeps the largest bottom seen, so a shrunk layout never lowers the reference.
            screenBottom = screenBottom < b ? b : screenBottom;
        }

        // Example: largest bottom 1800 and current 1000 give a drop of 800, which is over 300, so
        // SHOW fires again on every pass while the layout stays shrunk.
        if (hasInit && screenBottom - b > CHANG_DISTANCE) {
            hasKeyboard = true; // 这里显示键盘

            if (mListener != null) {

                mListener.setOnKeyboardState(KEYBOARD_STATE_SHOW);
            }
        }

        // HIDE fires only after a SHOW and only when bottom exactly equals the recorded maximum.
        if (hasInit && hasKeyboard && screenBottom == b) { // 布局恢复到最大高度时视为键盘收起

            hasKeyboard = false; // 隐藏键盘

            if (mListener != null) {

                mListener.setOnKeyboardState(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface OnKeyboardChangeListener {

        /**
         * -3表示软键盘弹出，-2表示软键盘收起
         */
        void setOnKeyboardState(int state);
    }
}
