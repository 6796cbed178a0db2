package com.huawei.it.w3m.login.secondfactor.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.w3m.login.R;

/**
 * The view of one verify way: a tip, the code entry and the confirm button; for a code that is
 * sent (mail, SMS) also the get-code button, which the countdown holds for a minute after a send,
 * and, on the first way of a user who has others, the other-way link.
 */
abstract class BaseVerify extends LinearLayout implements IVerify {

    private static final long WAIT_MILLIS = 60000;

    final int showType;
    private final int factorType;
    private final EditText codeEdit;
    private final View verifyButton;
    private final Button codeButton;
    private final View otherLink;
    private final CountDownTimer timer;

    BaseVerify(Activity activity, int layout, String tip, int factorType, int showType, boolean hasOtherWay) {
        super(activity);
        this.factorType = factorType;
        this.showType = showType;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(layout, this, true);
        ((TextView) findViewById(R.id.txt_tip)).setText(tip);
        codeEdit = (EditText) findViewById(R.id.edit_verification_code);
        verifyButton = findViewById(R.id.btn_verify);
        codeButton = (Button) findViewById(R.id.btn_secondfactor_getcode);
        View link = findViewById(R.id.link_other_verify);
        if (link != null) {
            link.setVisibility(hasOtherWay ? VISIBLE : GONE);
        }
        otherLink = hasOtherWay ? link : null;
        timer = codeButton == null ? null : new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setEnabled(false);
                codeButton.setText(getContext().getString(R.string.text_waiting, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText(R.string.verify_resendcode);
            }
        };
    }

    @Override
    public View getCodeButton() {
        return codeButton;
    }

    @Override
    public View getVerifyButton() {
        return verifyButton;
    }

    @Override
    public int getFactorType() {
        return factorType;
    }

    @Override
    public String getVerifyValue() {
        return codeEdit.getText().toString();
    }

    @Override
    public View getOtherVerifyLink() {
        return otherLink;
    }

    @Override
    public CountDownTimer getmTimmer() {
        return timer;
    }

    /** Stops the countdown and gives the get-code button back. */
    @Override
    public void finish() {
        if (timer != null) {
            timer.cancel();
            codeButton.setEnabled(true);
            codeButton.setText(R.string.verify_getcode);
        }
    }
}
