/*
 * Builds a row of equal-width options from an array of names and marks the one whose index is in
 * currentOption. setOptionNames rebuilds every child and sets the index to 0; setCurrentOption is
 * the only other place that changes it, and each option's tap goes through it. showSelection
 * derives all the marks from currentOption by walking the children in order, so child i of
 * middleNaviLayout stands for optionNames[i]. The listener is told only by setCurrentOption, and
 * only when the index really changes.
 */
package com.huawei.it.w3m.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.w3m.core.utility.DisplayUtils;

/**
 * A bar of options side by side, one of them selected. Each option is a RelativeLayout in the
 * middle layout: its label TextView first, then the line that marks it when selected. Tapping an
 * option selects it; selecting another option than the current one, by a tap or by
 * setCurrentOption, tells the listener.
 */
public class MPOptionsNavigationBar extends LinearLayout {

    /**
     * Gets the index of the newly selected option, after the bar has already redrawn its marks.
     */
    public interface OnSelectedOptionChangedLisenter {
        void onOptionSelected(int i);
    }

    private LinearLayout middleNaviLayout;
    private String[] optionNames = new String[0];
    /**
     * -1 until setOptionNames runs. An empty names array still sets it to 0, but with no children
     * showSelection marks nothing.
     */
    private int currentOption = -1;
    private OnSelectedOptionChangedLisenter lisenter;

    public MPOptionsNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        middleNaviLayout = new LinearLayout(context);
        // Options are added to this inner layout, not to the bar itself, so removeAllViews in
        // setOptionNames clears only the options.
        addView(middleNaviLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one option for each name; the first one is selected, without telling the listener.
     */
    public void setOptionNames(String[] names) {
        // The caller's array is kept as the same reference, and getOptionNames returns it.
        optionNames = names;
        middleNaviLayout.removeAllViews();
        for (int i = 0; i < names.length; i++) {
            RelativeLayout option = new RelativeLayout(getContext());
            TextView label = new TextView(getContext());
            label.setText(names[i]);
            label.setTextSize(15);
            // The label's color comes from a state list, so setSelected in showSelection is what
            // switches it between colors.
            label.setTextColor(getResources().getColorStateList(R.color.w3_widget_nav_bar_btn_text_selector));
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            option.addView(label, labelParams);
            View line = new View(getContext());
            line.setBackgroundResource(R.drawable.w3_widget_nav_bar_selected_bg);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 2));
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            option.addView(line, lineParams);
            option.setGravity(Gravity.CENTER);
            // Copied into a final local so the anonymous listener can capture this iteration's
            // index.
            final int index = i;
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentOption(index);
                }
            });
            // Width 0 with weight 1 gives every option an equal share of the row.
            middleNaviLayout.addView(option, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Set directly rather than through setCurrentOption: if the index was already 0, that
        // method would return early and leave the new views unmarked, and it would also notify the
        // listener.
        currentOption = 0;
        showSelection();
    }

    public String[] getOptionNames() {
        return optionNames;
    }

    public void setCurrentOption(int option) {
        // Tapping the option that is already selected does nothing: no redraw and no listener
        // call.
        if (option == currentOption) {
            return;
        }
        currentOption = option;
        showSelection();
        if (lisenter != null) {
            lisenter.onOptionSelected(option);
        }
    }

    public void setOptionChangedLisenter(OnSelectedOptionChangedLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /**
     * Whatever a caller adds here is also walked by showSelection, which casts each child to
     * ViewGroup and reads children 0 and 1.
     */
    public ViewGroup getMiddleNaviLayout() {
        return middleNaviLayout;
    }

    private void showSelection() {
        for (int i = 0; i < middleNaviLayout.getChildCount(); i++) {
            ViewGroup option = (ViewGroup) middleNaviLayout.getChildAt(i);
            // Depends on the order used in setOptionNames: child 0 is the label and child 1 is the
            // line.
            option.getChildAt(0).setSelected(i == currentOption);
            option.getChildAt(1).setVisibility(i == currentOption ? VISIBLE : INVISIBLE);
        }
    }
}
