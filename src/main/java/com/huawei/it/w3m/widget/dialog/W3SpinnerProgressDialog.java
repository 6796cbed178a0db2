package com.huawei.it.w3m.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.it.w3m.widget.R;

/**
 * A spinner on a dark rounded box, shown while a request runs. Back cancels it (its cancel
 * listener then aborts the request); a touch outside does not.
 */
public class W3SpinnerProgressDialog extends Dialog {
    private View content;

    public W3SpinnerProgressDialog(Context context) {
        super(context, R.style.w3_widget_dialog_progressDialog);
        content = LayoutInflater.from(context).inflate(R.layout.w3_widget_dialog_progress_layout, null);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Drops the dark box, so that only the spinner shows over the screen.
     */
    public void setBgTranslucent() {
        content.setBackgroundColor(Color.TRANSPARENT);
    }
}
