package huawei.w3.ecard.bean.spend;

import java.io.Serializable;
import java.util.List;

/**
 * One page of records, grouped by month, and the number of records of the whole period.
 */
public class SpendOrderResultData implements Serializable {
    private int recordCount;
    private List<SpendOrderDetailList> result;

    public int getRecordCount() {
        return recordCount;
    }

    public List<SpendOrderDetailList> getResult() {
        return result;
    }
}
