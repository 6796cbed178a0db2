/*
 * Result object pairing the inherited base result fields with an AppPaySuccessResultData payload
 * in data, which stays null until set.
 */
package huawei.w3.ecard.bean.order;

import huawei.w3.ecard.bean.EcardBaseResult;

public class AppPaySuccessResult extends EcardBaseResult {

    private AppPaySuccessResultData data;

    public AppPaySuccessResultData getData ( ) {
        return data;
    }

    public void setData ( AppPaySuccessResultData data ) {
        this.data = data;
    }

}
