/*
 * Serializable record of one order in the spend history: number, description, total fee, type,
 * image and creation date.
 */
package huawei.w3.ecard.bean.spend;

import java.io.Serializable;

public class SpendOrderDetail implements Serializable {
    /**
     * orderNO is an int, so the largest order number it can hold is 2147483647, unlike the String
     * order numbers in EcardTaskInfo.
     */
    private int orderNO;
    private String orderDescp;
    /**
     * Held as a double, so fee totals built from decimal amounts can carry rounding error.
     */
    private double totalFee;
    private String orderType;
    private String orderImg;
    /**
     * Kept as the raw String it was set with; no date parsing happens here.
     */
    private String orderCreateDate;

    public int getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(int orderNO) {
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

    public String getOrderCreateDate() { return orderCreateDate; }

    public void setOrderCreateDate(String orderCreateDate) { this.orderCreateDate = orderCreateDate; }
}
