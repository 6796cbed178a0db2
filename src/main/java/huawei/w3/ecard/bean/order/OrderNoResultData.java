/*
 * Holds the fields of an Alipay top-up order and its signature. There are only getters and no
 * constructor that takes values, so the fields can be filled only by reflection, as a JSON parser
 * does. Nothing in this class builds the order string.
 */
package huawei.w3.ecard.bean.order;

/**
 * An Alipay top-up order: the fields of the Alipay order string and its signature.
 */
public class OrderNoResultData {
    private String body;
    private String notifyUrl;
    private String outTradeNo;
    private String partner;
    private String paymentType;
    private String sellerTid;
    private String subject;
    private String totalFee;
    private String sign;

    public String getBody() {
        return body;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPartner() {
        return partner;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getSellerTid() {
        return sellerTid;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getSign() {
        return sign;
    }
}
