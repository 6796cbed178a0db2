package com.huawei.it.w3m.appmanager.bundle.autotab;

/**
 * AutoTab 点击回调接口，点击的Tab界面需要实现此接口
 */
public interface AutoTabAction
{
    /**
     * AutoTab 点击回调接口
     */
    public void onAutoTabClick();
}
