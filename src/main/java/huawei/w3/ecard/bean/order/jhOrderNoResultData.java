package huawei.w3.ecard.bean.order;

/**
 * A cashier ("juhe") top-up order: the fields the pay dialog is opened with.
 */
public class jhOrderNoResultData {
    private String trade_order_no;
    private String timestamp;
    private String version;
    private String sign;

    public String getTrade_order_no() {
        return trade_order_no;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public String getSign() {
        return sign;
    }
}
