/*
 * Serializable bean for one spend order entry: order number, description, total fee, type, image
 * reference and creation date. Every field is a String, and the accessors neither parse nor
 * validate, so formatting and numeric conversion are left to the code that reads them.
 */
package huawei.w3.ecard.onlinewallet.model;

import java.io.Serializable;

public class WalletSpendOrderDetail implements Serializable{
    private String orderNO;
    private String orderDescp;
    /**
     * Kept as a String, so any decimal precision arrives exactly as the server sent it; nothing
     * here converts it to a number.
     */
    private String totalFee;
    private String orderType;
    private String orderImg;
    /**
     * No date format is applied here; the value is stored and returned exactly as set.
     */
    private String orderCreateDate;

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

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderImg() {
        return orderImg;
    }

    public void setOrderImg(String orderImg) {
        this.orderImg = orderImg;
    }

    public String getOrderCreateDate() {
        return orderCreateDate;
    }

    public void setOrderCreateDate(String orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }
}
