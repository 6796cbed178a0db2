/*
 * Groups the SpendDetail records of one month under a month label.
 */
package huawei.w3.ecard.bean.spend;

import java.util.List;

/**
 *
 * Desc:每月订单详情
 */
public class SpendDetailsPerMonth {

    private String spendMonth;
    private List<SpendDetail> allSpendDetails;

    public String getSpendMonth ( ) {
        return spendMonth;
    }

    public void setSpendMonth ( String spendMonth ) {
        this.spendMonth = spendMonth;
    }

    public List<SpendDetail> getAllSpendDetails ( ) {
        return allSpendDetails;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getAllSpendDetails; null is accepted.
     */
    public void setAllSpendDetails ( List<SpendDetail> allSpendDetails ) {
        this.allSpendDetails = allSpendDetails;
    }
}
