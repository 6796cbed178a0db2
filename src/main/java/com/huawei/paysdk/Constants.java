package com.huawei.paysdk;

/**
 * The cashier's settings. LANGUAGE ("zh" or "en") is the order's language, set when the cashier
 * opens; APP_ID is the WeChat app id of the last WeChat payment, which WXPayEntryActivity reads.
 */
public class Constants {
    public static String LANGUAGE = "zh";
    public static final String PAY_SOURCE = "ANDROID";
    public static final String VERSION = "1.0";
    public static String APP_ID = null;
    /** Extra key of the pay app's own result in the aliPayFinished and wxPayFinished broadcasts. */
    public static final String BANKRETURN = "bankReturn";
}
