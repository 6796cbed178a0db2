/*
 * Result object whose SpendOrderResultData payload starts as an empty instance, so getData returns
 * non-null unless setData(null) is called.
 */
package huawei.w3.ecard.bean.spend;

import huawei.w3.ecard.bean.EcardBaseResult;

import java.io.Serializable;

public class SpendOrderResult extends EcardBaseResult implements Serializable {
    private SpendOrderResultData data = new SpendOrderResultData();

    public SpendOrderResultData getData() {
        return data;
    }

    public void setData(SpendOrderResultData data) {
        this.data = data;
    }


}
