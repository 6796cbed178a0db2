package com.huawei.it.w3m.login.secondfactor.view;

import android.app.Activity;

import com.huawei.it.w3m.login.R;

/**
 * Verification by the user's static code (factor type 1): nothing is sent, so there is no get-code
 * button and no countdown. It is the first way only of users who have no other (auType 1).
 */
public class StaticCodeVerify extends BaseVerify {

    private static StaticCodeVerify instance;

    private StaticCodeVerify(Activity activity, int showType) {
        super(activity, R.layout.secondfactor_static_view, activity.getString(R.string.verify_staticcode_tip), 1,
                showType, false);
    }

    /** One view per screen, kept while the user switches between the ways. */
    public static StaticCodeVerify getInstance(Activity activity, int showType) {
        if (instance == null || instance.getContext() != activity || instance.showType != showType) {
            instance = new StaticCodeVerify(activity, showType);
        }
        return instance;
    }
}
