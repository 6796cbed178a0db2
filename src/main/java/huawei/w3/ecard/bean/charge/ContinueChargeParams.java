package huawei.w3.ecard.bean.charge;

import com.google.gson.Gson;

/**
 * Request to pay an existing order again, by its number; toString is the JSON that is encrypted into
 * securityStr.
 */
public class ContinueChargeParams {
    private String outTradeNo;

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
