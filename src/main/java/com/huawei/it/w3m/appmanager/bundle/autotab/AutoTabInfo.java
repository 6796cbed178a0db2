package com.huawei.it.w3m.appmanager.bundle.autotab;

/**
 * The badge of an AutoTab tab: which tab (index and fragment class), how many new items, and
 * whether the badge shows.
 */
public class AutoTabInfo {

    private final int index;
    private final String className;
    private final int count;
    private final boolean visiable;

    public AutoTabInfo(int index, String className, int count, boolean visiable) {
        this.index = index;
        this.className = className;
        this.count = count;
        this.visiable = visiable;
    }

    public int getIndex() {
        return index;
    }

    public String getClassName() {
        return className;
    }

    public int getCount() {
        return count;
    }

    public boolean isVisiable() {
        return visiable;
    }
}
