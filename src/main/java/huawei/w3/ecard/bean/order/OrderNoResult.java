/*
 * Result object carrying an OrderNoResultData payload on top of the inherited base result, with a
 * short toString for logging.
 */
package huawei.w3.ecard.bean.order;

import huawei.w3.ecard.bean.EcardBaseResult;

public class OrderNoResult extends EcardBaseResult {

    private OrderNoResultData data;

    public OrderNoResultData getData ( ) {
        return data;
    }

    public void setData ( OrderNoResultData data ) {
        this.data = data;
    }

    /**
     * Prints only the inherited code, success and msg; the data payload is left out.
     */
    @Override
    public String toString ( ) {
        return " code = " + code + ", success = " + success + ", msg = " + msg;
    }
}
