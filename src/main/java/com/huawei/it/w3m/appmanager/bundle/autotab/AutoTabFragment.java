package com.huawei.it.w3m.appmanager.bundle.autotab;

/**
 * AutoTab载入的单一Fragment接口 载入的Fragment需要openResource中的return实现此接口
 */
public interface AutoTabFragment
{
    /**
     * 初始化Fragment的角标
     * 
     * @param index 索引
     */
    public void initAutoTab(int index);
    
    /**
     * 获取AutoTabInfo
     * 
     * @return AutoTabInfo
     */
    public AutoTabInfo getTabObject();
}
