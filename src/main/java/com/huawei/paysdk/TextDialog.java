/*
 * Wraps a centered Dialog that shows an info code and two default buttons: one calls back to the
 * host and one dismisses. setGuides can replace those defaults with buttons built at runtime from
 * Guide entries and appended to the same root layout. setOtherPayTextViewGone instead keeps only
 * the cancel button, restyled as the main action. setDialogCallback has to run before the
 * other-pay button is tapped, because its listener calls the callback directly.
 */
package com.huawei.paysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.paysdk.model.Guide;

import java.util.List;

public class TextDialog {
    private Dialog dialog;
    private TextView infoCodeTextView;
    private TextView otherPayTextView;
    private TextView cancelTextView;
    /**
     * Root of the inflated layout; setGuides appends its generated buttons and spacers here, after
     * the views from the layout file.
     */
    private LinearLayout rootView;
    private Dialogcallback dialogcallback;
    private Context context;

    /**
     * con must be an Activity, because the constructor casts it to read the display width.
     */
    public TextDialog(Context con) {
        context = con;
        dialog = new Dialog(context, R.style.gips_dialog);
        rootView = (LinearLayout) LayoutInflater.from(con).inflate(R.layout.gips_text_dialog, null);
        dialog.setContentView(rootView);
        //调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        Activity activity = (Activity) context;
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // On a 1080-pixel-wide display, for example, the dialog is 972 pixels wide.
        lp.width = (int) (d.getWidth() * 0.9); //宽度为屏幕的0.9
        dialogWindow.setAttributes(lp);


        infoCodeTextView = (TextView) dialog.findViewById(R.id.gips_info_code_tv);
        otherPayTextView = (TextView) dialog.findViewById(R.id.gips_other_pay_tv);
        cancelTextView = (TextView) dialog.findViewById(R.id.gips_cancel_tv);
        otherPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null, so the host learns only that this button was tapped.
                TextDialog.this.dialogcallback.onClick(null);

            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextDialog.this.dismiss();
            }
        });


    }

    /**
     * Each call appends another full set of buttons, since nothing already added to rootView is
     * removed.
     */
    public void setGuides(List<Guide> guides) {
        if (otherPayTextView != null) {
            // Hides both layout buttons so that only the generated ones act; the info code stays
            // visible.
            otherPayTextView.setVisibility(View.GONE);
        }
        if (cancelTextView != null) {
            cancelTextView.setVisibility(View.GONE);
        }
        for (int i = 0; guides != null && i < guides.size(); i++) {
            Guide guide = guides.get(i);
            // A null entry or an entry with no button name makes no button, but the spacer below
            // is still added for it.
            if (guide != null && !TextUtils.isEmpty(guide.getButtonName())) {
                TextView addView=new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity=Gravity.CENTER;
                // Margins and padding are raw pixels, so their on-screen size depends on display
                // density.
                lp.setMargins(46, 6, 46, 6);
                addView.setLayoutParams(lp);
                addView.setTextSize(16);
                addView.setGravity(Gravity.CENTER);
                addView.setText(guide.getButtonName());
                addView.setPadding(30,30,30,30);
                if(!TextUtils.isEmpty(guide.getButtonType())){
                    // CLOSE sends a broadcast with action closeDialog so that other components can
                    // react, and then dismisses the dialog.
                    if(guide.getButtonType().equals("CLOSE")){
                        addView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setAction("closeDialog");
                                context.sendBroadcast(intent);
                                TextDialog.this.dismiss();
                            }
                        });
                    }else if(guide.getButtonType().equals("UNCHANGE")){
                        // UNCHANGE only dismisses the dialog.
                        addView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextDialog.this.dismiss();
                            }
                        });
                    }else if(guide.getButtonType().equals("LINK")){

                    }
                }
                // The entry at index 0 gets the gips_red_shape_bg style with white text, and every
                // later one gets the grey style. The index counts skipped entries, so if entry 0
                // is skipped, no button gets the main style.
                if(i==0){
                    addView.setBackgroundResource(R.drawable.gips_red_shape_bg);
                    addView.setTextColor(Color.WHITE);
                }else{
                    addView.setBackgroundResource(R.drawable.gips_light_gray_shape_bg);
                    addView.setTextColor(context.getResources().getColor(R.color.gips_grey));
                }
                rootView.addView(addView);
            }
            // The 10 passed to the constructor is overwritten below, so each guide entry is
            // followed by a transparent spacer 32 pixels tall.
            View view=new View(context);
            LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
            llp.height=32;
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setLayoutParams(llp);
            rootView.addView(view);

        }
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    /**
     * Reduces the dialog to one acknowledgment. The other-pay button is hidden, and the cancel
     * button, which still dismisses, takes the main style. Its text comes from HttpUtil.getString
     * with the two gips_i_see resources.
     */
    public void setOtherPayTextViewGone() {
        if (otherPayTextView != null) {
            otherPayTextView.setVisibility(View.GONE);
        }
        if (cancelTextView != null&&context!=null) {
            cancelTextView.setBackgroundResource(R.drawable.gips_red_shape_bg);
            cancelTextView.setTextColor(Color.WHITE);
            cancelTextView.setText(HttpUtil.getString(context, R.string.gips_i_see,R.string.gips_i_see_en));
        }
    }

    public interface Dialogcallback {
        void onClick(String s);
    }

    public void setInfoCode(String infoCode) {
        infoCodeTextView.setText(infoCode);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
