package huawei.w3.ecard.bean.order;

/**
 * A WeChat top-up order: the fields of the WeChat pay request and the order number.
 */
public class WeiXinOrderNoResultData {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String outtradeno;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOuttradeno() {
        return outtradeno;
    }
}
