/*
 * Exercises shared widgets on a bare Robolectric Activity: W3Dialog's buttons and cancel,
 * RequestDialogUtil's load spinner, XListView's refresh and load-more, MPOptionsNavigationBar, and
 * three We views. Each test records callbacks as strings in calls and compares the list in order,
 * so both missing and duplicate callbacks fail the test. JUnit builds a new instance per test
 * method, so activity and calls are fresh each time. Dialog.cancel delivers the cancel listener
 * through a posted message, so the tests idle the main looper before checking what a cancel did.
 */
package com.huawei.it.w3m.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.w3m.widget.dialog.W3Dialog;
import com.huawei.it.w3m.widget.we.WeEmptyView;
import com.huawei.it.w3m.widget.we.WeInitLoadingView;
import com.huawei.it.w3m.widget.we.WePageTipsView;
import com.huawei.it.w3m.widget.we.WePagerSlidingTabStripView;
import com.huawei.it.w3m.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import huawei.w3.ecard.request.RequestDialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The widgets need only the platform's application (SystemUtil's context), not the e-card one.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * setup() takes the activity through create, start and resume, so views can be attached and
     * dialogs shown on it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<String>();

    @Test
    public void dialogButtonsRunTheirListenersAndCancelRunsNone() {
        // The listener dismisses the dialog itself, so the dialog closing after a click proves the
        // listener ran with it.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add("button " + which);
                dialog.dismiss();
            }
        };
        W3Dialog dialog = new W3Dialog(activity).setTitleText("Prompt").setBodyText("Sure?")
                .setLeftButton("No", listener).setRightButton("Yes", listener);
        dialog.show();
        // With two buttons set, the bottom button row is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_bottom_layout).getVisibility());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // The positive button reports DialogInterface.BUTTON_POSITIVE, which is -1, so the entry
        // reads "button -1".
        assertEquals(Arrays.asList("button " + DialogInterface.BUTTON_POSITIVE), calls);
        assertFalse(dialog.isShowing());

        W3Dialog single = new W3Dialog(activity).setBodyText("Done").setMiddleButton("OK", listener);
        single.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                calls.add("cancel");
            }
        });
        single.show();
        // With only a middle button, the negative button is gone.
        assertEquals(View.GONE, single.findViewById(R.id.dialog_negative_button).getVisibility());
        single.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", calls.get(1));
        // Exactly two entries means cancelling ran only the cancel listener, not the button
        // listener.
        assertEquals(2, calls.size());
    }

    @Test
    public void spinnerStaysUntilTheLastRequestEndsAndBackEndsIt() {
        // The spinner is counted: after two shows, one dismiss leaves it showing and only the
        // second dismiss hides it.
        RequestDialogUtil.showLoadDialog(activity);
        Dialog spinner = ShadowDialog.getLatestDialog();
        RequestDialogUtil.showLoadDialog(activity);
        RequestDialogUtil.dismissLoadDialog();
        assertTrue(spinner.isShowing());
        RequestDialogUtil.dismissLoadDialog();
        assertFalse(spinner.isShowing());

        RequestDialogUtil.showLoadDialog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        // A back-style cancel ends the spinner, and the next show brings up a different, showing
        // dialog.
        second.cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isShowing());
        RequestDialogUtil.showLoadDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog() != second && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordListRefreshesAndLoadsMoreThroughItsListener() {
        XListView list = new XListView(activity);
        WeEmptyView empty = new WeEmptyView(activity);
        LinearLayout page = new LinearLayout(activity);
        // A fixed 600-pixel height gives the drag below room to pull the header down.
        page.addView(list, new LinearLayout.LayoutParams(-1, 600));
        page.addView(empty);
        activity.setContentView(page);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        list.setPullRefreshEnable(true);
        // The second autoRefresh while one is still running adds no second "refresh".
        list.autoRefresh();
        list.autoRefresh();
        assertEquals(Arrays.asList("refresh"), calls);
        list.stopRefresh();
        // After stopRefresh the looper is idled so the header can settle back before the drag
        // starts a new refresh.
        ShadowLooper.idleMainLooper();
        drag(list, 10, 300);
        assertEquals(Arrays.asList("refresh", "refresh"), calls);
        list.stopRefresh();

        View footer = list.findViewById(R.id.xlistview_footer_content);
        // A footer click before pull-load is enabled records nothing. Once it is enabled, two
        // clicks give one "more" because a load is already running, and after stopLoadMore the
        // next click adds a fourth entry.
        footer.performClick();
        list.setPullLoadEnable(true);
        footer.performClick();
        footer.performClick();
        assertEquals(Arrays.asList("refresh", "refresh", "more"), calls);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(4, calls.size());

        empty.setVisibility(View.INVISIBLE);
        // showView makes the empty view visible even if it was INVISIBLE before.
        empty.showView(0, "No records", "");
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void navigationBarTellsEachChangeOfOption() {
        MPOptionsNavigationBar bar = new MPOptionsNavigationBar(activity, null);
        bar.setOptionChangedLisenter(new MPOptionsNavigationBar.OnSelectedOptionChangedLisenter() {
            @Override
            public void onOptionSelected(int i) {
                calls.add("option " + i);
            }
        });
        bar.setOptionNames(new String[] {"Spend", "Top-up"});
        // Selecting option 0 while it is already current records nothing. Only the click on option
        // 1 and the return to 0 are reported.
        bar.setCurrentOption(0);
        // Child 1 of the middle layout is the second option, and its first child holds the
        // option's name.
        ViewGroup option = (ViewGroup) bar.getMiddleNaviLayout().getChildAt(1);
        assertEquals("Top-up", ((TextView) option.getChildAt(0)).getText().toString());
        option.performClick();
        bar.setCurrentOption(0);
        assertEquals(Arrays.asList("option 1", "option 0"), calls);
    }

    @Test
    public void firstCommitWidgetsBuildFromTheirResources() {
        WePageTipsView tips = new WePageTipsView(activity);
        // The tip text sits at child 1 of the view's first child, and the tips background must be
        // the solid colour 0xFFFDEDEB.
        TextView tipText = (TextView) ((ViewGroup) tips.getChildAt(0)).getChildAt(1);
        assertEquals(activity.getString(huawei.w3.ecard.R.string.w3_widget_no_network), tipText.getText().toString());
        assertEquals(0xFFFDEDEB, ((ColorDrawable) tips.getBackground()).getColor());

        WeInitLoadingView loading = new WeInitLoadingView(activity);
        activity.setContentView(loading);
        // Attaching the loading view starts its animation, and cancelAnimation stops it.
        assertTrue(loading.isAnimationRunning());
        loading.cancelAnimation();
        assertFalse(loading.isAnimationRunning());

        ViewPager pager = new ViewPager(activity);
        // Three pages titled "Tab 0" to "Tab 2"; each page is a plain View added to the container
        // and returned as its own key.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Tab " + position;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(activity);
                container.addView(v);
                return v;
            }
        });
        WePagerSlidingTabStripView strip = new WePagerSlidingTabStripView(activity);
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calls.add("page " + position);
            }
        });
        // The strip's view with id 10 holds, in its first child, one tab per page. Clicking tab 2
        // moves the pager there, and the strip passes onPageSelected on to the listener set on it.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) strip.findViewById(10)).getChildAt(0);
        assertEquals("Tab 2", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("page 2"), calls);
    }

    /**
     * Sends one down, five evenly spaced moves 16 ms apart, and an up at 100 ms, all at x = 50.
     * For 10 to 300 the moves land at y = 68, 126, 184, 242 and 300.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
