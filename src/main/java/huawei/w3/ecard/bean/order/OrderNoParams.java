package huawei.w3.ecard.bean.order;

import com.google.gson.Gson;

/**
 * Request of a new top-up order (pay type 101 Alipay, 102 WeChat); toString is the JSON that is
 * encrypted into securityStr.
 */
public class OrderNoParams {
    private String userECardNO;
    private String imei;
    private String totalFee;
    private int payType;

    public void setUserECardNO(String userECardNO) {
        this.userECardNO = userECardNO;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
