package com.huawei.it.w3m.login.secondfactor.view;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.it.w3m.login.R;

/**
 * Verification by a code sent to the user's mail (factor type 2). It is the first way for auType 2
 * and 3; with 3 the static code is the other way.
 */
public class EmaiVerify extends BaseVerify {

    private static EmaiVerify instance;

    private final String mailAddr;

    private EmaiVerify(Activity activity, String mailAddr, int showType) {
        super(activity, R.layout.secondfactor_dynamic_view, activity.getString(R.string.verify_mail_tip, mailAddr), 2,
                showType, showType == 3);
        this.mailAddr = mailAddr;
    }

    /** One view per screen, kept while the user switches between the ways. */
    public static EmaiVerify getInstance(Activity activity, String mailAddr, int showType) {
        if (instance == null || instance.getContext() != activity || instance.showType != showType
                || !TextUtils.equals(instance.mailAddr, mailAddr)) {
            instance = new EmaiVerify(activity, mailAddr, showType);
        }
        return instance;
    }
}
