package com.ralnebex.redpacketui.utils;

/**
 * Pages of the lists that load 12 rows at a time.
 */
public class PageCalculator {
    private static final int PAGE_SIZE = 12;
    private static final PageCalculator INSTANCE = new PageCalculator();

    public static PageCalculator getInstance() {
        return INSTANCE;
    }

    /** Pages of a packet's takers. */
    public int getPageCount(int takenCount) {
        return (takenCount + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** Pages of a record list of totalCount rows. */
    public int calculate(int totalCount) {
        return getPageCount(totalCount);
    }
}
