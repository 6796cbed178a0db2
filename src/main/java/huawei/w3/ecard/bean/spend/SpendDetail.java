/*
 * Serializable record of one spend: its week, time, amount and shop.
 */
package huawei.w3.ecard.bean.spend;

import java.io.Serializable;

/**
 *
 * Desc:订单详情
 */
public class SpendDetail implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it, and instances serialized before the change no longer read
     * back.
     */
    private String spendWeek;
    private String spendTime;
    /**
     * Held as a double, so decimal sums are not exact: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double spendAmount;
    private String spendShop;

    public String getSpendWeek ( ) {
        return spendWeek;
    }

    public void setSpendWeek ( String spendWeek ) {
        this.spendWeek = spendWeek;
    }

    public String getSpendTime ( ) {
        return spendTime;
    }

    public void setSpendTime ( String spendTime ) {
        this.spendTime = spendTime;
    }

    public double getSpendAmount ( ) {
        return spendAmount;
    }

    public void setSpendAmount ( double spendAmount ) {
        this.spendAmount = spendAmount;
    }

    public String getSpendShop ( ) {
        return spendShop;
    }

    public void setSpendShop ( String spendShop ) {
        this.spendShop = spendShop;
    }
}
