/*
 * Plain holder for an order's creation date, status and status description, each kept as a String
 * with no parsing or checks.
 */
package huawei.w3.ecard.bean.order;

public class OrderStatus {

    /**
     * The date is stored exactly as set, so any format check or conversion has to happen wherever
     * it is read.
     */
    private String orderCreateDate;
    private String orderStatus;
    private String orderStatusDescp;

    public String getOrderCreateDate ( ) {
        return orderCreateDate;
    }

    public void setOrderCreateDate ( String orderCreateDate ) {
        this.orderCreateDate = orderCreateDate;
    }

    public String getOrderStatusDescp ( ) {
        return orderStatusDescp;
    }

    public void setOrderStatusDescp ( String orderStatusDescp ) {
        this.orderStatusDescp = orderStatusDescp;
    }

    public String getOrderStatus ( ) {
        return orderStatus;
    }

    public void setOrderStatus ( String orderStatus ) {
        this.orderStatus = orderStatus;
    }

}
