/*
 * Serializable group of spend order entries filed under one orderDateYM string, so the full
 * history can be held as a list of these groups.
 */
package huawei.w3.ecard.onlinewallet.model;

import java.io.Serializable;
import java.util.List;

public class WalletSpendOrderDetailList implements Serializable{
    private String orderDateYM;
    /**
     * Null until set; the list reference is stored and returned as given, not copied.
     */
    private List<WalletSpendOrderDetail> orderDetailList;

    public List<WalletSpendOrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<WalletSpendOrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public String getOrderDateYM() {
        return orderDateYM;
    }

    public void setOrderDateYM(String orderDateYM) {
        this.orderDateYM = orderDateYM;
    }


}
