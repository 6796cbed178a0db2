/*
 * Shows a web page whose title and URL arrive as intent extras, with a progress bar driven partly
 * by a fake animation. The WebViewClient calls beginLoad when a page starts and endLoad when it
 * finishes, and the WebChromeClient feeds real progress to setProgressValue. All three share
 * animator and animateFlag: true keeps the bar visible when an animation stops, false lets it
 * hide. onDestroy detaches and destroys the WebView, then clears a static WebView callback by
 * reflection.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.w3m.core.utility.LanguageUtils;

import huawei.w3.ecard.R;

import java.lang.reflect.Field;

/**
 * 优惠卷webview显示界面
 * 优惠券 ，需要用webview对其H5页面展示
 * 
 */

public class CouponWebActivity extends Activity {

    public static final String PARAM_TITLE = "PARAM_TITLE";

    public static final String PARAM_URL = "PARAM_URL";

    protected final String TAG = "huawei.w3.ecard   " + this.getClass().getSimpleName().toString();

    private String title;
    
    private String loadUrl;
    
    private TextView tvTitle;
    
    /**
     * webview加载时的进度条
     */
    private ProgressBar proBar;

    /**
     * 父布局，webview的外层布局
     */
    private ViewGroup parentLayout;

    private WebView webView;
    
    /**
     * 动画
     */
    private ValueAnimator animator;
    
    // 是否正在播放动画
    private boolean animateFlag;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_web);
      
        /**
         * 对头部返回按钮处理，回退事件
         */
        final View backLayout = this.findViewById(R.id.back_btn);
        // This header button is the only way out of the screen, since onBackPressed is overridden
        // to do nothing.
        backLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                CouponWebActivity.this.finish();
            }
        });

        // initWebView must run first, because initData writes to tvTitle and calls loadUrl on the
        // WebView created there.
        initWebView();
        initData();
    }

    @Override
    public void onBackPressed() {

        // 不返回上一个页面，把返回键禁用
    }
    
    private void initWebView() {

        tvTitle = (TextView) findViewById(R.id.tv_title);
        proBar = (ProgressBar) findViewById(R.id.pb_coupon_web);
        parentLayout = (ViewGroup) findViewById(R.id.ll_coupon_web);
        // The WebView is built in code and added to parentLayout to fill it, which is why
        // onDestroy removes it from that same parent.
        webView = new WebView(this);
        parentLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // These fire for each page the WebView loads, so beginLoad and endLoad may run more than
        // once on one screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                beginLoad();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                endLoad();
            }
        });
        // Real progress is 0 to 100; setProgressValue ignores 100 and leaves the final step to
        // endLoad.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgressValue(newProgress);
            }
        });
    }

    /**
     * 初始化数据，设置标题显示
     */
    private void initData() {

        final Bundle bundle = this.getIntent().getExtras();

        if (null != bundle) {
            title = bundle.getString(PARAM_TITLE);
            loadUrl = bundle.getString(PARAM_URL);
        }
        

        // 标题获取中英文
        if ("zh".equals(LanguageUtils.getLanguage())) {
            tvTitle.setText(title);
            
        } else {
            tvTitle.setText(title);
        }
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy(), and the static callback is
        // cleared only after that.
        parentLayout.removeView(webView);
        webView.destroy();
        releaseAllWebViewCallback();
        super.onDestroy();
    }
    

    /**
     * 通过反射清空WebView的静态配置回调，解决部分手机上的内存泄漏
     */
    public void releaseAllWebViewCallback() {

        // Below API 16 the static field is reached through the WebView's core and frame objects;
        // from 16 on it is read straight from BrowserFrame. Any reflection failure is caught and
        // ignored, leaving the call without effect.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            try {
                final Field field = WebView.class.getDeclaredField("mWebViewCore");
                final Field field2 = field.getType().getDeclaredField("mBrowserFrame");
                final Field field3 = field2.getType().getDeclaredField("sConfigCallback");
                field3.setAccessible(true);
                field3.set(null, null);
            } catch (final Exception e) {
            }
        } else {
            try {
                final Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (final Exception e) {
            }
        }
    }
    
    /**
     * 模拟进度的动画，进度条显示
     *
     */
    public void beginLoad() {
        // Starts a 4-second accelerating fake progress from 0 to 100. animateFlag true keeps the
        // bar showing if this animation is cancelled or ends before the page finishes.
        animator = createSimulateAnimator(0, 100);
        if (animator != null) {
            animateFlag = true;
            animator.start();
        }
    }
    
    private ValueAnimator createSimulateAnimator(final int startValue, final int endValue) {

        ValueAnimator animatorTmp = null;
        int minValue = startValue;
        int maxValue = endValue;
        // Returns null when the start is not below the end, e.g. endLoad asking for 100 to 100, so
        // callers must check.
        if (minValue >= maxValue) {
            // 结束值不大于开始值，不处理
        } else  {
            animatorTmp = ValueAnimator.ofInt(minValue, maxValue);
            animatorTmp.setDuration(4000);
            animatorTmp.setRepeatCount(0);
            animatorTmp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(final ValueAnimator anim) {

                    final int simulateVaule = (int) anim.getAnimatedValue();
                    proBar.setProgress(simulateVaule);
                }
            });
            // Cancel and end hide the bar only when animateFlag is false. Start always makes it
            // visible.
            animatorTmp.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(final Animator animation) {

                    if (!animateFlag) {
                        proBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(final Animator animation) {

                    if (!animateFlag) {
                        proBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }

                @Override
                public void onAnimationStart(final Animator animation) {

                    proBar.setVisibility(View.VISIBLE);
                }
            });
            animatorTmp.setInterpolator(new AccelerateInterpolator());
        }
        return animatorTmp;
    }
    
    /**
     * 设置加载进度，进度超过模拟动画时取消动画
     *
     */
    public void setProgressValue(final int progressValue) {

        // While the fake animation runs, real progress only counts when it is ahead: simulated 30
        // and real 50 sets the bar to 50 and cancels the animator, but real 20 is dropped. After
        // that cancel the animator is no longer running, so later values go straight to the bar.
        if (progressValue != 100) {
            if ((animator != null) && animator.isRunning()) {
                final int currentValue = (int) animator.getAnimatedValue();
                if (progressValue > currentValue) {
                    proBar.setProgress(progressValue);
                    animateFlag = true;
                    animator.cancel();
                }
            } else {
                proBar.setProgress(progressValue);
            }
        }
    }
    
    /**
     * 页面完全加载完成，隐藏进度条
     *
     */
    public void endLoad() {

        if (animator != null) {
            int currentValue;
            // A running animation is cancelled at its current value with animateFlag true, keeping
            // the bar visible. Otherwise the start point is the higher of the bar and the
            // animator's last value, since real progress may have moved the bar past it.
            if (animator.isRunning()) {
                currentValue = (int) animator.getAnimatedValue();
                animateFlag = true;
                animator.cancel();
            } else {
                currentValue = Math.max(proBar.getProgress(), (int) animator.getAnimatedValue());
            }

            // At 37, for example, a one-second animation from 37 to 100 follows. At 100 no
            // animator is made and the old one is reused.
            final ValueAnimator animatortmp = createSimulateAnimator(currentValue, 100);
            if (animatortmp != null) {
                animator = animatortmp;
            }
            animator.setDuration(1000);
            // With animateFlag false the end listener hides the bar once the finishing animation
            // completes. At 100, end() finishes the animator at once and the bar is hidden the
            // same way.
            if (currentValue != 100) {
                animateFlag = false;
                animator.start();
            } else {
                animateFlag = false;
                animator.end();
            }
        }
    }

}
