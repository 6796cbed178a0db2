package huawei.w3.ecard.bean.charge;

import java.io.Serializable;
import java.util.List;

/**
 * One page of records, grouped by month, and the number of records of the whole period.
 */
public class ChargeOrderResultData implements Serializable {
    private int recordCount;
    private List<ChargeOrderDetailList> result;

    public int getRecordCount() {
        return recordCount;
    }

    public List<ChargeOrderDetailList> getResult() {
        return result;
    }
}
