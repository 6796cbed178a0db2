/*
 * Result object carrying a WeiXinOrderNoResultData payload on top of the inherited base result,
 * with a short toString for logging.
 */
package huawei.w3.ecard.bean.order;

import huawei.w3.ecard.bean.EcardBaseResult;

public class WeiXinOrderNoResult extends EcardBaseResult {

    private WeiXinOrderNoResultData data;

    public WeiXinOrderNoResultData getData ( ) {
        return data;
    }

    public void setData ( WeiXinOrderNoResultData data ) {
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
