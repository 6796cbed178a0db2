package com.huawei.it.w3m.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.w3m.appmanager.dialog.IDialog;
import com.huawei.it.w3m.widget.R;

/**
 * The platform's message dialog: a title, a body and up to two buttons in a bar at the bottom.
 * The setters return the dialog so that calls chain. Setting a button shows the bar; with no
 * button set the dialog has none. A button runs its listener with this dialog, and the listener
 * dismisses it; a button without a listener just dismisses it. Back or an outside touch cancels
 * the dialog (when cancelable) without running any button. It is the IDialog that the app
 * manager fills for a host.
 */
public class W3Dialog extends Dialog implements IDialog {
    private TextView titleView;
    private TextView bodyView;
    private View bottomSeparatorLine;
    private View bottomLayout;
    private View buttonSeparatorLine;
    private Button leftButton;
    private Button rightButton;

    public W3Dialog(Context context) {
        super(context, R.style.w3_widget_dialog_baseDialog);
        setContentView(R.layout.w3_widget_dialog_new);
        titleView = (TextView) findViewById(R.id.dialog_title);
        bodyView = (TextView) findViewById(R.id.dialog_content);
        bottomSeparatorLine = findViewById(R.id.dialog_bottom_separator_line);
        bottomLayout = findViewById(R.id.dialog_bottom_layout);
        buttonSeparatorLine = findViewById(R.id.dialog_bottom_separator_btn_line);
        leftButton = (Button) findViewById(R.id.dialog_negative_button);
        rightButton = (Button) findViewById(R.id.dialog_positive_button);
    }

    public W3Dialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public W3Dialog setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        return this;
    }

    public W3Dialog setBodyText(String text) {
        bodyView.setText(text);
        return this;
    }

    /**
     * Shows or hides the button bar and the line above it.
     */
    public W3Dialog setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
        bottomSeparatorLine.setVisibility(visibility);
        return this;
    }

    public W3Dialog setLeftButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(leftButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public W3Dialog setRightButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(rightButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The single button of a one-button dialog: without a left button it spans the whole bar.
     */
    public W3Dialog setMiddleButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(rightButton, text, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    public W3Dialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public W3Dialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public W3Dialog setMiddleButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    private W3Dialog setButton(Button button, String text, final DialogInterface.OnClickListener listener,
            final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(W3Dialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        boolean both = leftButton.getVisibility() == View.VISIBLE && rightButton.getVisibility() == View.VISIBLE;
        buttonSeparatorLine.setVisibility(both ? View.VISIBLE : View.GONE);
        return setBottomVisibility(View.VISIBLE);
    }
}
