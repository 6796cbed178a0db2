/*
 * Serializable list of SpendOrderDetail entries for one year-month label held in orderDateYM.
 */
package huawei.w3.ecard.bean.spend;

import java.io.Serializable;
import java.util.List;

public class SpendOrderDetailList implements Serializable{

    private String orderDateYM;
    private List<SpendOrderDetail> orderDetailList;

    public List<SpendOrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    /**
     * Keeps the caller's list reference rather than a copy; null is accepted and returned as is.
     */
    public void setOrderDetailList(List<SpendOrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public String getOrderDateYM() {
        return orderDateYM;
    }

    public void setOrderDateYM(String orderDateYM) {
        this.orderDateYM = orderDateYM;
    }
}
