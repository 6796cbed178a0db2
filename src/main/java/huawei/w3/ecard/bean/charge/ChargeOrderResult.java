/*
 * Adds charge-record results in data to the EcardBaseResult fields.
 */
package huawei.w3.ecard.bean.charge;

import huawei.w3.ecard.bean.EcardBaseResult;

import java.io.Serializable;

/**
 * Description: 充值记录
 *
 */
public class ChargeOrderResult extends EcardBaseResult implements Serializable {
    private ChargeOrderResultData data ;

    public ChargeOrderResultData getData() {
        return data;
    }

    public void setData(ChargeOrderResultData data) {
        this.data = data;
    }

    /**
     * data starts as an empty ChargeOrderResultData, so getData returns non-null unless
     * setData(null) is called.
     */
    public ChargeOrderResult() {
        data = new ChargeOrderResultData();
    }


}
