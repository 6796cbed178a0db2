/*
 * Announces a tab badge change by broadcasting an intent under ACTION_AUTO_TAB_MESSAGE_HIT. The
 * intent carries the tab's index, class name, count and visibility, copied from its AutoTabInfo.
 */
package com.huawei.it.w3m.appmanager.bundle.autotab;

import android.content.Context;
import android.content.Intent;

/**
 * AutoTab工具类
 */
public class AutoTabUtils
{
    /**
     * 角标发生改变广播
     */
    public static final String ACTION_AUTO_TAB_MESSAGE_HIT = "com.huawei.w3.mobile.core.autotab.hit";
    
    /**
     * 发送Tab的角标命中广播
     * 
     * @param cxt 上下文
     * @param tabObject 当前Fragment所持有的tabObject的实例
     */
    public static void sendRedPointHit(Context cxt, AutoTabInfo tabObject)
    {
        Intent intent = new Intent(ACTION_AUTO_TAB_MESSAGE_HIT);
        intent.putExtra("index", tabObject.getIndex());
        intent.putExtra("className", tabObject.getClassName());
        intent.putExtra("count", tabObject.getCount());
        intent.putExtra("visiable", tabObject.isVisiable());
        // Receivers must read the extras by these exact keys, including "visiable". A null
        // tabObject throws before anything is sent.
        cxt.sendBroadcast(intent);
    }
}
