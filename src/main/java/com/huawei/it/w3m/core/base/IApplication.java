package com.huawei.it.w3m.core.base;

import android.app.Activity;

/**
 * IApplication定义了Activity的栈的基本操作
 */
public interface IApplication {

    /**
     * 将Activity添加到栈中
     * @param ctx
     */
    public void addActivityToStack(Activity ctx);

    /**
     * 将Activity从栈中移除
     * @param ctx
     */
    public void removeActivityFromStack(Activity ctx);

    /**
     * 结束栈中所有的Activity
     */
    public void finishAllActivity();
}
