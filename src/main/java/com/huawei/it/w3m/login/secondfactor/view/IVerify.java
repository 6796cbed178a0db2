package com.huawei.it.w3m.login.secondfactor.view;

import android.os.CountDownTimer;
import android.view.View;

/**
 * One way of verifying the second factor, shown by SecondFactorActivity: the code entry, the
 * button that has a code sent (none for a static code), the link to the other ways (none when
 * there is no other way), and the countdown that runs after a code is sent.
 */
public interface IVerify {

    View getCodeButton();

    View getVerifyButton();

    int getFactorType();

    String getVerifyValue();

    View getOtherVerifyLink();

    CountDownTimer getmTimmer();

    void finish();
}
