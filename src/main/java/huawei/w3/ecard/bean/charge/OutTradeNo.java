package huawei.w3.ecard.bean.charge;

import com.google.gson.Gson;

/**
 * Request naming one order by its number; toString is the JSON that is encrypted into
 * securityStr.
 */
public class OutTradeNo {
    private String outTradeNo;

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
