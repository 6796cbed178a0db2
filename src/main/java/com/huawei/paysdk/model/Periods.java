package com.huawei.paysdk.model;

/**
 * One instalment plan of a pay tool. Amounts are in fen.
 */
public class Periods {
    private String periodNum;
    private String rate;
    private long tradeAmount;
    private long counterFee;
    private long totalAmount;

    public String getPeriodNum() {
        return periodNum;
    }

    public String getRate() {
        return rate;
    }

    public long getTradeAmount() {
        return tradeAmount;
    }

    public long getCounterFee() {
        return counterFee;
    }

    public long getTotalAmount() {
        return totalAmount;
    }
}
