/*
 * Result object that adds a ChargeSatusResultData payload to the inherited base result; data stays
 * null until setData is called.
 */
package huawei.w3.ecard.bean.order;

import huawei.w3.ecard.bean.EcardBaseResult;

public class ChargeSatusResult extends EcardBaseResult{

    private ChargeSatusResultData data;

    public ChargeSatusResultData getData ( ) {
        return data;
    }

    public void setData ( ChargeSatusResultData data ) {
        this.data = data;
    }

}
