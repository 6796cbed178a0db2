package com.huawei.it.w3m.login.secondfactor.view;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.it.w3m.login.R;

/**
 * Verification by a code sent by SMS to the user's phone (factor type 4). It is the first way for
 * auType 4 to 7; with 5, 6 and 7 the user has other ways too (static code, mail, both).
 */
public class SmsVerify extends BaseVerify {

    private static SmsVerify instance;

    private final String phoneNum;

    private SmsVerify(Activity activity, String phoneNum, int showType) {
        super(activity, R.layout.secondfactor_dynamic_view, activity.getString(R.string.verify_sms_tip, phoneNum), 4,
                showType, (showType & 3) != 0);
        this.phoneNum = phoneNum;
    }

    /** One view per screen, kept while the user switches between the ways. */
    public static SmsVerify getInstance(Activity activity, String phoneNum, int showType) {
        if (instance == null || instance.getContext() != activity || instance.showType != showType
                || !TextUtils.equals(instance.phoneNum, phoneNum)) {
            instance = new SmsVerify(activity, phoneNum, showType);
        }
        return instance;
    }
}
