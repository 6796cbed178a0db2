/*
 * Holds one charge order of the charge record list: order number, description, amount, pay-way id,
 * name and image, card number, creation time, user name and status. AdapterSectionItem carries one
 * instance per detail row. Every field except totalFee is a String, so dates and status arrive as
 * raw text and nothing here parses or checks them.
 */
package huawei.w3.ecard.bean.charge;

import java.io.Serializable;

/**
 * 充值记录
 */
public class ChargeOrderDetail implements Serializable {

    private String orderNO;//订单号
    private String orderDescp;//充值说明
    /**
     * As a double, the amount is a binary approximation; for example 0.1 + 0.2 gives
     * 0.30000000000000004 when such values are summed.
     */
    private double totalFee; //充值金额
    private String orderImg;//充值方式图片
    private String ecardNO;//卡号
    /**
     * payWayId and payWayName describe the same pay method by id and by display name, while
     * orderImg holds that method's image.
     */
    private String payWayId;//充值方式id
    private String orderCreateDate;//充值时间
    private String userName; //用户名
    private String payWayName; //充值方式名
    /**
     * Status is text here, unlike ChargeDetail's int status, so compare it with equals rather than
     * ==.
     */
    private String orderStatus; //订单状态

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }

    public String getOrderDescp() {
        return orderDescp;
    }

    public void setOrderDescp(String orderDescp) {
        this.orderDescp = orderDescp;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderImg() {
        return orderImg;
    }

    public void setOrderImg(String orderImg) {
        this.orderImg = orderImg;
    }

    public String getEcardNO() {
        return ecardNO;
    }

    public void setEcardNO(String ecardNO) {
        this.ecardNO = ecardNO;
    }

    public String getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(String payWayId) {
        this.payWayId = payWayId;
    }

    public String getOrderCreateDate() {
        return orderCreateDate;
    }

    public void setOrderCreateDate(String orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
