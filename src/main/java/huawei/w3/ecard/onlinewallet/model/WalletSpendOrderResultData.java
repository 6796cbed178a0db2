package huawei.w3.ecard.onlinewallet.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the wallet's spending, grouped by month, and the number of records of the whole
 * period.
 */
public class WalletSpendOrderResultData implements Serializable {
    private int recordCount;
    private List<WalletSpendOrderDetailList> result;

    public int getRecordCount() {
        return recordCount;
    }

    public List<WalletSpendOrderDetailList> getResult() {
        return result;
    }
}
