/*
 * Spend order response that adds a data payload to the fields of EcardBaseResult.
 */
package huawei.w3.ecard.onlinewallet.model;

import huawei.w3.ecard.bean.EcardBaseResult;

import java.io.Serializable;

public class WalletSpendOrderResult extends EcardBaseResult implements Serializable{

    /**
     * Starts as an empty object, so getData is non-null unless setData(null) is called.
     */
    private WalletSpendOrderResultData data = new WalletSpendOrderResultData();


    public WalletSpendOrderResultData getData() {
        return data;
    }

    public void setData(WalletSpendOrderResultData data) {
        this.data = data;
    }
}
