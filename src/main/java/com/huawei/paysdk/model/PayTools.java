package com.huawei.paysdk.model;

import java.util.List;

/**
 * One pay tool of the cashier (Alipay, WeChat Pay...), with its instalment plans when it has any.
 */
public class PayTools {
    private String bankCode;
    private String bankType;
    private String bankNameAlias;
    private String marketCopy;
    private String propLan;
    private String bankIcon;
    private List<Periods> periods;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankType() {
        return bankType;
    }

    public String getBankNameAlias() {
        return bankNameAlias;
    }

    public String getMarketCopy() {
        return marketCopy;
    }

    public String getPropLan() {
        return propLan;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public List<Periods> getPeriods() {
        return periods;
    }
}
